/*
 * The four format labels act as a single choice: a tap selects one label, clears the others and
 * records its text, and confirm passes that text on.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.yk.camera.excellentshooting.R

/**
 * Picks the output format (jpg, png, bmp, gif); the photo's [current] format cannot be picked.
 * Confirm hands the pick, empty when none, to the listener and closes.
 */
class SelectionFormatDialog(context: Context, private val current: String?) : YPBaseDialog(context) {

    private var listen: OnClickListen? = null
    private var picked = ""

    override fun getContentViewId(): Int {
        return R.layout.dialog_selection_format
    }

    override fun init() {
        val choices = listOf(R.id.tv_jpg, R.id.tv_png, R.id.tv_bmp, R.id.tv_gif).map { findViewById<TextView>(it) }
        choices.forEach { choice ->
            choice.isEnabled = !choice.text.toString().equals(current, true)
            choice.setOnClickListener {
                // Deselects every label except the tapped one, so at most one shows as selected.
                choices.forEach { it.isSelected = it == choice }
                picked = choice.text.toString()
            }
        }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // The listener is optional; without one, confirm only closes.
            listen?.onClickConfrim(picked)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListen(listen: OnClickListen) {
        this.listen = listen
    }

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
