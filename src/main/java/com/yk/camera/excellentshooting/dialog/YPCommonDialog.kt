/*
 * A DialogFragment base: onCreateView inflates the subclass layout, onViewCreated hands the view
 * to viewCreated, and onStart sizes the window.
 */
package com.yk.camera.excellentshooting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog fragment inflating getLayoutId(); viewCreated runs from onViewCreated.
 */
abstract class YPCommonDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because the dialog's window exists by then; the default scale of 1
        // fills the screen width.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun showDialog(manager: FragmentManager) {
        // showNow adds the fragment at once, tagged with the subclass's simple name.
        showNow(manager, javaClass.simpleName)
    }

    abstract fun getLayoutId(): Int

    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    open fun setWidthScale(): Float = 1f
}
