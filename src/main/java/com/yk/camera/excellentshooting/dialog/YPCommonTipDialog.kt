/*
 * The title and message come from the constructor and are set in init, after the base dialog has
 * set its layout.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.yk.camera.excellentshooting.R

/**
 * A title and a message; confirm calls the listener and closes, cancel only closes.
 */
class YPCommonTipDialog(context: Context, private val title: String, private val content: String) : YPBaseDialog(context) {

    /**
     * Set by setConfirmListen; it can be set before or after show, because it is read on each
     * confirm tap.
     */
    private var listen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_common_tip
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        // Runs inside onCreate after setContentView, so the message view exists here.
        setType(content)
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // With no listener set, confirm only closes the dialog.
            listen?.onClickConfrim()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListen(listen: OnClickListen) {
        this.listen = listen
    }

    /** Replaces the message; the dialog must have been shown once. */
    fun setType(text: String) {
        findViewById<TextView>(R.id.tv_dialog_content).text = text
    }

    interface OnClickListen {
        fun onClickConfrim()
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
