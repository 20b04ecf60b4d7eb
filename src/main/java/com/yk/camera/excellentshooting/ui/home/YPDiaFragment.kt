package com.yk.camera.excellentshooting.ui.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.yk.camera.excellentshooting.R

/**
 * Single-instance dialog fragment showing one string resource, guarded against being added twice.
 */
class YPDiaFragment : DialogFragment() {
    var messageResId: Int? = null


    companion object {
        fun newInstance(): YPDiaFragment {
            return YPDiaFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.yp_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no message set, the loading text is shown.
        view.findViewById<TextView>(R.id.tvMessage).text = getString(messageResId ?: R.string.loading)
    }

    var isShown: Boolean = false
    val DIALOG_LOCK = Any()

    fun show(manager: FragmentManager, @StringRes messageResId: Int, cancelable: Boolean = false) {

        // Stored before the transaction so onViewCreated can read it.
        this.messageResId = messageResId
        isCancelable = cancelable


        // The lock is per instance, so only calls on the same fragment are serialized.
        synchronized(DIALOG_LOCK) {

            //If there isn't any dialog being shown
            if (!isShown) {
                // Just remove any existing dialogs
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                try {

                    //If the dialog is added, dismiss it first
                    if (isAdded) dismiss()

                    //If the dialog is not added, shows it in the entered manager
                    if (!isAdded) {
                        val ft = manager.beginTransaction()
                        ft.add(this, "progressDialogFragment")
                        ft.commitAllowingStateLoss()

                        // Set only after the commit; a thrown exception resets it so a later call
                        // can retry.
                        isShown = true
                    }
                } catch (e: Exception) {
                    isShown = false
                }

            }
        }
    }

    /** Also reached when the user cancels the dialog, so a later show is not refused. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {

            try {
                super.dismissAllowingStateLoss()
                isShown = false

            } catch (ignored: Exception) {
                // If dismissal throws, the dialog is treated as still shown.
                isShown = true
            }

        }
    }
}
