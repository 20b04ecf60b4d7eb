/*
 * Inflates setLayoutResId() and, once the view exists, runs initFView and then initFData, so both
 * can use requireView().
 */
package com.yk.camera.excellentshooting.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class YPBaseFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment manager attaches the view to the container
        // itself.
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFView()
        initFData()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initFView()

    abstract fun initFData()
}
