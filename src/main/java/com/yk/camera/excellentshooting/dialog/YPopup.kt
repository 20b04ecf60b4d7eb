/*
 * Shows a drop-down list of six checkable options and reports which one the user taps. The
 * constructor inflates the layout, sets the popup flags, and wires each CheckedTextView to dismiss
 * the popup and pass its number, 1 to 6, to the CallBack. Callers set the callback with
 * setCallBack, mark the current choice with setDefaultCheck, then call showPopupWindow with an
 * anchor view. The callback, check state and views are all held in fields of the one instance.
 */
package com.yk.camera.excellentshooting.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.yk.camera.excellentshooting.R

class YPopup(ctx: Context) :PopupWindow(ctx) {

    /**
     * Root of the inflated layout; it is also set as contentView, and the six option views are
     * looked up inside it.
     */
    private var popupView: View? = null
    private var popupJigsawOne: CheckedTextView? = null
    private var popupJigsawTwo: CheckedTextView? = null
    private var popupJigsawThree: CheckedTextView? = null
    private var popupJigsawFour: CheckedTextView? = null
    private var popupJigsawFive: CheckedTextView? = null
    private var popupJigsawSix: CheckedTextView? = null

    /**
     * Null until setCallBack is called; taps before then only dismiss the popup.
     */
    private var callBack: CallBack? = null

    /**
     * Receives the tapped option's number, 1 to 6, after the popup has already been dismissed.
     */
    interface CallBack{
        fun onClick(size:Int)
    }

    /**
     * Runs once per instance, so the layout and listeners exist before any public method can be
     * called.
     */
    init {
        init(ctx)
    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent and attachToRoot false, so the root's own layout parameters are
        // not applied; the WRAP_CONTENT sizes set below decide the window size.
        popupView = inflater.inflate(R.layout.popup_jigsawmode, null, false)
        contentView = popupView

        animationStyle = android.R.style.Animation_Dialog
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Being focusable and outside-touchable, together with the background set below, lets a
        // tap outside the popup close it.
        isFocusable = true
        isOutsideTouchable = true

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.yp_popup_bg))

        // The lookups are null-safe: a missing id leaves that field null, and its listener and
        // check updates are then skipped through ?.
        popupJigsawOne = popupView?.findViewById(R.id.popup_Jigsaw_one)
        popupJigsawTwo = popupView?.findViewById(R.id.popup_Jigsaw_two)
        popupJigsawThree = popupView?.findViewById(R.id.popup_Jigsaw_three)
        popupJigsawFour = popupView?.findViewById(R.id.popup_Jigsaw_four)
        popupJigsawFive = popupView?.findViewById(R.id.popup_Jigsaw_five)
        popupJigsawSix = popupView?.findViewById(R.id.popup_Jigsaw_six)

        // Each option dismisses first and then reports its number. For example, tapping the third
        // option closes the popup and calls onClick(3).
        popupJigsawOne?.setOnClickListener {
            dismiss()
            callBack?.onClick(1)
        }

        popupJigsawTwo?.setOnClickListener {
            dismiss()
            callBack?.onClick(2)
        }

        popupJigsawThree?.setOnClickListener {
            dismiss()
            callBack?.onClick(3)
        }
        popupJigsawFour?.setOnClickListener {
            dismiss()
            callBack?.onClick(4)
        }
        popupJigsawFive?.setOnClickListener {
            dismiss()
            callBack?.onClick(5)
        }
        popupJigsawSix?.setOnClickListener {
            dismiss()
            callBack?.onClick(6)
        }
    }

    /**
     * Replaces any earlier callback; only the latest one is notified.
     */
    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * Checks exactly one option and unchecks the other five, so size 4 checks only the fourth.
     * Values outside 1 to 6 match no branch and leave every check state as it was.
     */
    fun setDefaultCheck(size:Int){
        when(size){
            1->{
                popupJigsawOne?.isChecked = true
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            2->{
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = true
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            3->{
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = true
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            4->{
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = true
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = false
            }
            5->{
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = true
                popupJigsawSix?.isChecked = false
            }
            6->{
                popupJigsawOne?.isChecked = false
                popupJigsawTwo?.isChecked = false
                popupJigsawThree?.isChecked = false
                popupJigsawFour?.isChecked = false
                popupJigsawFive?.isChecked = false
                popupJigsawSix?.isChecked = true
            }
        }
    }

    /**
     * Does nothing while already showing, so repeated calls don't re-show the popup. With a
     * 120px-high anchor, yoff is -130, which lifts the popup from below the anchor to 10px above
     * its top edge. The xoff of -10 shifts it 10px left.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            showAsDropDown(parent,-10,-parent.height-10)
        }
    }
}
