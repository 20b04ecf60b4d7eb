/*
 * Confirms quitting. The quit button calls the listener's sure and closes the dialog, while cancel
 * just closes it without notifying anyone.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView

import com.yk.camera.excellentshooting.R

class YQuitTipDialog(context: Context) : YPBaseDialog(context) {

    private val contentViewId: Int = R.layout.dialog_quit_img_text_editor
    var tcontext: Context? = context

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {

        // The null check lets a dialog with no listener still close on quit; sure runs before
        // dismiss.
        findViewById<TextView>(R.id.bt_quit).setOnClickListener(View.OnClickListener {
            if (listener != null) listener!!.sure()
            dismiss()
        })

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(View.OnClickListener { dismiss() })

    }

    /**
     * The click handler reads this when tapped, so it can be set or cleared to null at any time
     * before then.
     */
    var listener: OnSelectQuitListener? = null
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
    /**
     * Gives the base dialog a 0.8 width scale and no enter or exit animation.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet?{
        return null
    }

    override fun setExitAnim(): AnimatorSet?{
        return null
    }
}
