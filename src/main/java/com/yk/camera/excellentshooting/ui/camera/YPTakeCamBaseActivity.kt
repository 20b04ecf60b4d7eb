package com.yk.camera.excellentshooting.ui.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import app.camera.analyzer.TakeCamBaseAnalyzer

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.ui.huoshan.ac.YPHSRxmhPictureHcActivity
import com.yk.camera.excellentshooting.util.YJFileUtils
import com.yk.camera.excellentshooting.util.YJToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File

/**
 * Binds a preview, the analyzer and the returned still capture to the owner; with no camera the
 * binding fails soft and a capture ends in its error callback.
 */
fun bindCamera(context: Context, owner: LifecycleOwner, previewView: PreviewView, analyzer: ImageAnalysis.Analyzer): ImageCapture {
    val imageCapture = ImageCapture.Builder().build()
    val future = ProcessCameraProvider.getInstance(context)
    val executor = ContextCompat.getMainExecutor(context)
    future.addListener({
        try {
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            val imageAnalysis = ImageAnalysis.Builder().build()
            imageAnalysis.setAnalyzer(executor, analyzer)
            future.get().unbindAll()
            future.get().bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis, imageCapture)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }, executor)
    return imageCapture
}

/** Saves a photo as a new jpg under the pictures root. */
fun ImageCapture.savePhoto(context: Context, callback: ImageCapture.OnImageSavedCallback) {
    val file = File(YJFileUtils.getRootPath(), "${System.currentTimeMillis()}.jpg")
    file.parentFile!!.mkdirs()
    takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(context), callback)
}

/** Hands the saved file's path on; a failed capture shows a toast. */
fun photoCallback(onSaved: (String) -> Unit) = object : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        onSaved(output.savedUri!!.path!!)
    }

    override fun onError(exception: ImageCaptureException) {
        YJToastUtils.showShort("拍照失败")
    }
}

/**
 * 拍照页面
 */
class YPTakeCamBaseActivity : YPBaseActivity() {
    var type = 1
    var isTake = false
    private lateinit var imageCapture: ImageCapture

    /**
     * With isTake the path goes back as "imageUri" when started for a result (the picker's camera
     * tile); otherwise it goes on to the feature screen of [type], as the picker hands on a picture.
     */
    val savedCallback = photoCallback { path ->
        if (isTake) {
            if (callingActivity != null) {
                setResult(RESULT_OK, Intent().putExtra("imageUri", path))
            } else {
                val target = if (type == 1) YPHSRxmhPictureHcActivity::class.java else YPPictureHcBaseActivity::class.java
                startActivity(Intent(this, target).putExtra("type", type).putExtra("imageUri", path))
            }
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.yp_activity_take_cam
    }

    override fun initV(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        isTake = intent.getBooleanExtra("isTake", false)
        EventBus.getDefault().register(this)
        startCamera()
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_take).setOnClickListener { imageCapture.savePhoto(this, savedCallback) }
        findViewById<ImageView>(R.id.iv_gallery).setOnClickListener {
            val intent = Intent(this, YPSelectPictureBaseVMActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isCameraToGallery", true)
            startActivity(intent)
        }
    }

    private fun startCamera() {
        imageCapture = bindCamera(this, this, findViewById(R.id.preview_view), TakeCamBaseAnalyzer.instance)
    }

    /** The picture picker posts "111" once a picture went on from here. */
    @Subscribe
    fun onEvent(event: String) {
        if (event == "111") finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) = imageProxy.close()
    }
}
