/*
 * The same flow inside a fragment: initFView binds the camera, initFData wires the take button,
 * and a saved photo opens the result page with "savePath".
 */
package com.yk.camera.excellentshooting.ui.camera

import android.content.Intent
import android.widget.ImageView

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy

import app.camera.analyzer.HomeFragmentAnalyzer

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseFragment

/**
 * 拍照页签: a saved photo opens the result page.
 */
class YPHomeCameraFragment : YPBaseFragment() {
    private lateinit var imageCapture: ImageCapture

    val savedCallback = photoCallback { path ->
        startActivity(Intent(requireActivity(), YPResultCameraBaseActivity::class.java).putExtra("savePath", path))
    }

    override fun setLayoutResId(): Int {
        return R.layout.yp_fragment_home_camera
    }

    override fun initFView() {
        startCamera()
    }

    override fun initFData() {
        requireView().findViewById<ImageView>(R.id.iv_take).setOnClickListener { imageCapture.savePhoto(requireContext(), savedCallback) }
    }

    private fun startCamera() {
        // viewLifecycleOwner ties the camera to the fragment's view, so the camera stops when the
        // view is destroyed, even while the fragment itself lives on.
        imageCapture = bindCamera(requireContext(), viewLifecycleOwner, requireView().findViewById(R.id.preview_view), HomeFragmentAnalyzer.instance)
    }

    companion object {
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) = imageProxy.close()
    }
}
