/*
 * Asks the user to confirm or decline saving, with the prompt chosen by step, and forwards the
 * choice to an OnClickListener before closing.
 */
package com.yk.camera.excellentshooting.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.yk.camera.excellentshooting.R

/**
 * step is read only inside init, so it must hold the wanted value by the time init runs.
 */
class YPuzzleDialog(val activity: Activity,var step:Int) : YPBaseDialog(activity) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_puzzle
    }
    var onClickListen: OnClickListener? = null

    fun setOnSureListener(onClickListen: OnClickListener) {
        this.onClickListen = onClickListen
    }

    /**
     * step 1 gets the first prompt, and any other value gets the second. Both buttons notify the
     * listener and then dismiss; with no listener set, they only dismiss.
     */
    override fun init() {
        if(step == 1){
            findViewById<TextView>(R.id.dialog_puzzle_content).text = "拼接的长图还未保存，是否看视频保存？"
        }else{
            findViewById<TextView>(R.id.dialog_puzzle_content).text = "是否观看视频保存至本地？"
        }

        findViewById<TextView>(R.id.dialog_puzzle_cancel).setOnClickListener {
            onClickListen?.onClickCancel()
            dismiss()
        }

        findViewById<TextView>(R.id.dialog_puzzle_sure).setOnClickListener {
            onClickListen?.onClickAgree()
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.9f

    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }
}
