/*
 * initV binds the back camera to this activity. The take button saves a new jpg, and savedCallback
 * opens the result page with the file path as "savePath".
 */
package com.yk.camera.excellentshooting.ui.camera

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy

import app.camera.analyzer.HomeCameraAnalyzer

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity

/**
 * 首页拍照页面: a saved photo opens the result page.
 */
class YPHomeCameraActivity : YPBaseActivity() {
    /**
     * Set by startCamera in initV, which runs before initD wires the take button, so a tap always
     * finds it set.
     */
    private lateinit var imageCapture: ImageCapture

    val savedCallback = photoCallback { path ->
        startActivity(Intent(this, YPResultCameraBaseActivity::class.java).putExtra("savePath", path))
    }

    override fun setLayoutId(): Int {
        return R.layout.yp_activity_home_camera
    }

    override fun initV(savedInstanceState: Bundle?) {
        startCamera()
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_take).setOnClickListener { imageCapture.savePhoto(this, savedCallback) }
    }

    private fun startCamera() {
        imageCapture = bindCamera(this, this, findViewById(R.id.preview_view), HomeCameraAnalyzer.instance)
    }

    companion object {
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) = imageProxy.close()
    }
}
