/*
 * Subclasses supply the layout, setup, width and animations. onCreate sets the content before
 * init, so init can find its views.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

/**
 * Content is getContentViewId(), then init(); the width is the screen width times setWidthScale().
 */
abstract class YPBaseDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // For example, a 1080-pixel-wide screen with scale 0.8 gives an 864-pixel-wide dialog; the
        // height wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        // The exit animation is started and the dialog is closed at once, without waiting for the
        // animation to end.
        setExitAnim()?.start()
        super.dismiss()
    }

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?
}
