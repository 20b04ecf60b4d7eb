/*
 * onCreate runs setContentView(setLayoutId()), then initV, then initD, so both init steps can find
 * views.
 */
package com.yk.camera.excellentshooting.ui.base

import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.yk.camera.excellentshooting.ui.home.YPDiaFragment

/**
 * Sets the layout, then runs initV and initD. The progress dialog is a YPDiaFragment.
 */
abstract class YPBaseActivity : AppCompatActivity() {
    /**
     * One progress dialog per activity, created with it and reused by every showProgressDialog
     * call.
     */
    private val progressFragment = YPDiaFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    fun showProgressDialog(@StringRes id: Int) {
        progressFragment.show(supportFragmentManager, id)
    }

    fun dismissProgressDialog() {
        // Dismisses only when the fragment is added, so a call with no dialog shown does nothing.
        if (progressFragment.isAdded) progressFragment.dismiss()
    }
}
