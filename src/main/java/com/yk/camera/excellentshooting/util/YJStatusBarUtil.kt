package com.yk.camera.excellentshooting.util

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View

object YJStatusBarUtil {
    /**
     * Pads the view's top by the status bar's height, so its content sits below the bar; a view of
     * fixed height grows by the same amount, so its content stays whole.
     */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun setPaddingSmart(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons on a light page. */
    fun darkMode(activity: Activity) {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
