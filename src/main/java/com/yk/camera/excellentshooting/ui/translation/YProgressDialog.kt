/*
 * Shows a progress dialog for the translation screens, built from dialog_yptranslation_progress.
 * The default type shows a horizontal bar with "progress/max" text and a close button. Type 1
 * shows only a spinning circle. viewCreated sets up the close button and hides controls for type
 * 1. updateProgress is then called repeatedly, which needs the dialog's view to exist.
 */
package com.yk.camera.excellentshooting.ui.translation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dialog.YPCommonDialog

class YProgressDialog(var tcontext: Context,var type:Int=0) : YPCommonDialog() {

    /**
     * Throws if called before the view is created, because view is dereferenced with !!.
     */
    fun updateProgress(progress:Int,max: Int){
        if(view!!.findViewById<ProgressBar>(R.id.scan_progressbar)!=null){
            view!!.findViewById<ProgressBar>(R.id.scan_progressbar).progress=progress
            view!!.findViewById<ProgressBar>(R.id.scan_progressbar).max=max
            // For example, progress 3 with max 10 shows "3/10".
            view!!.findViewById<TextView>(R.id.tv_current_progress).text="$progress/$max"
        }

    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close button dismisses the dialog; for type 1 it is hidden just below.
        this.view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // type 1 shows only the indeterminate spinner, without progress text or close button
        if(type == 1){
            this.view!!.findViewById<ProgressBar>(R.id.progressBar_cirle).visibility=View.VISIBLE
            this.view!!.findViewById<ProgressBar>(R.id.scan_progressbar).visibility=View.GONE
            this.view!!.findViewById<TextView>(R.id.tv_current_progress).visibility=View.GONE
            this.view!!.findViewById<ImageView>(R.id.iv_close).visibility=View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_yptranslation_progress
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
