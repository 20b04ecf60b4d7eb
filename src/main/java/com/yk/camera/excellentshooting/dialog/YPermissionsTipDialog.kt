/*
 * Sets a message according to kind, then wires sure to call the listener and close, and cancel to
 * close only.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.yk.camera.excellentshooting.R

/**
 * Tells why a permission is needed: kind 1 the camera, 2 storage. Sure calls the listener.
 */
class YPermissionsTipDialog(context: Context, private val kind: Int) : YPBaseDialog(context) {

    /**
     * May stay null; sure then only closes the dialog.
     */
    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_permissions_tip

    override fun init() {
        // Any kind other than 1, not just 2, gets the storage message.
        findViewById<TextView>(R.id.tv_tip_content).text =
            if (kind == 1) "拍照需要相机权限，请允许使用相机" else "选择照片需要存储权限，请允许读写存储"
        findViewById<TextView>(R.id.tv_tip_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        // Cancel leaves the listener uncalled.
        findViewById<TextView>(R.id.tv_tip_cancel).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectQuitListener {
        /**
         * The only callback; it runs before the dialog closes.
         */
        fun sure()
    }
}
