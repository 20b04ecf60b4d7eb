/*
 * Adds a view model built by initVM; startObserve runs after the base onCreate has run initV and
 * initD.
 */
package com.yk.camera.excellentshooting.ui.base

import android.os.Bundle

import androidx.lifecycle.ViewModel

abstract class YPBaseVMActivity<VM : ViewModel> : YPBaseActivity() {
    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is ready before initV runs.
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
