/*
 * Each of the two buttons calls its listener method and then closes the dialog; the try button is
 * shown or taken out of the layout according to isLookVideo.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.TextView

import com.yk.camera.excellentshooting.R

/**
 * Asks to unlock a special effect: sure unlocks it, the try button (only while isLookVideo) tries it once.
 */
class YPUseSpecialEffectDialog(activity: Activity, pos: Int, flag: Boolean, private val isLookVideo: Boolean) :
    YPBaseDialog(activity) {

    /**
     * Optional; with no listener set, a tap only closes the dialog.
     */
    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_use_special_effect

    override fun init() {
        findViewById<TextView>(R.id.tv_effect_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        val tryView = findViewById<TextView>(R.id.tv_effect_try)
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        tryView.visibility = if (isLookVideo) View.VISIBLE else View.GONE
        tryView.setOnClickListener {
            listener?.tryIt()
            dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectQuitListener {
        /**
         * Called by the try button, which can be reached only when isLookVideo is true.
         */
        fun sure()
        fun tryIt()
    }
}
