/*
 * Closes the result activity when the user confirms the quit prompt.
 */
package com.yk.camera.excellentshooting.ui.camera

import com.yk.camera.excellentshooting.dialog.YQuitTipDialog

/**
 * desc : 退出确认监听
 */
class QuitSureListener(private val activity: YPResultCameraBaseActivity) :
    YQuitTipDialog.OnSelectQuitListener {
    override fun sure() {
        activity.finish()
    }
}
