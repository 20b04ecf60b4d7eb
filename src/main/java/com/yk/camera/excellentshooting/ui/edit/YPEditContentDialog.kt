/*
 * Constructor values are kept in fields and written to the views by showContent, which init calls
 * once the layout is set. setContent updates the fields and writes them to the views at once only
 * while the dialog is showing.
 */
package com.yk.camera.excellentshooting.ui.edit

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dialog.YPBaseDialog

/**
 * Asks for one line of text. Confirm hands the typed text to the listener and closes; cancel only
 * closes.
 */
class YPEditContentDialog(
    context: Context, private var title: String, private var hint: String = "", private var content: String = ""
) : YPBaseDialog(context) {

    /**
     * Optional; without a listener, confirm only closes.
     */
    private var listen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_edit_content
    }

    override fun init() {
        showContent()
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // Reads the field's current text, so what the user typed is passed on, not the stored
            // content.
            listen?.onClickConfrim(findViewById<EditText>(R.id.et_dialog_content).text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListen(listen: OnClickListen) {
        this.listen = listen
    }

    /** Shown at once when the dialog is open, else when it is first shown. */
    fun setContent(title: String, hint: String, content: String) {
        this.title = title
        this.hint = hint
        this.content = content
        if (isShowing) showContent()
    }

    private fun showContent() {
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<EditText>(R.id.et_dialog_content).hint = hint
        // setText replaces any typed text with content each time showContent runs.
        findViewById<EditText>(R.id.et_dialog_content).setText(content)
    }

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
