/*
 * Binds the camera to the preview with TranslationAnalyzer and keeps the returned ImageCapture.
 * The take button saves a photo, and the saved-path callback uploads that file as a multipart
 * request to the translation repository. The result's sumDst goes into the text view, while error
 * results and any exception become a toast. The camera is bound in initFView, before the click
 * handler can touch imageCapture.
 */
package com.yk.camera.excellentshooting.ui.translation

import android.widget.ImageView
import android.widget.TextView

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope

import app.camera.repository.datasource.DataSource
import app.camera.repository.datasource.TranslationRepository
import app.translation.analyzer.TranslationAnalyzer

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.model.YPCommonResultData
import com.yk.camera.excellentshooting.ui.base.YPBaseFragment
import com.yk.camera.excellentshooting.ui.camera.bindCamera
import com.yk.camera.excellentshooting.ui.camera.photoCallback
import com.yk.camera.excellentshooting.ui.camera.savePhoto
import com.yk.camera.excellentshooting.util.YJToastUtils

import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

/**
 * 翻译页签: a saved photo goes to the translation service, whose answer is shown.
 */
class YPTranslationFragment : YPBaseFragment() {
    private lateinit var imageCapture: ImageCapture

    /**
     * Created once per fragment and reused for every capture.
     */
    val savedCallback = photoCallback { path -> translate(File(path)) }

    override fun setLayoutResId(): Int {
        return R.layout.yp_fragment_translation
    }

    override fun initFView() {
        startCamera()
    }

    override fun initFData() {
        requireView().findViewById<ImageView>(R.id.iv_take).setOnClickListener { imageCapture.savePhoto(requireContext(), savedCallback) }
    }

    private fun startCamera() {
        imageCapture = bindCamera(requireContext(), viewLifecycleOwner, requireView().findViewById(R.id.preview_view), TranslationAnalyzer.instance)
    }

    private fun translate(file: File) {
        lifecycleScope.launch {
            try {
                // The source language is sent as the plain-text field auto, and the target is en.
                val from = RequestBody.create(MediaType.parse("text/plain"), "auto")
                val part = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                // The image part is named image and carries the saved file's name.
                when (val result = TranslationRepository(DataSource()).getTranslation("en", hashMapOf("from" to from), part)) {
                    is YPCommonResultData.Success -> requireView().findViewById<TextView>(R.id.tv_translation).text = result.data.sumDst
                    is YPCommonResultData.ErrorMessage -> YJToastUtils.showShort(result.message ?: "翻译失败")
                    is YPCommonResultData.Error -> YJToastUtils.showShort("翻译失败")
                }
            } catch (e: Exception) {
                // This also catches a failure while building the parts or making the call, and
                // requireView throwing when the fragment's view is already gone.
                YJToastUtils.showShort("翻译失败")
            }
        }
    }

    /**
     * analyzeFrame closes each frame at once, which lets CameraX deliver the next one; no frame
     * content is read.
     */
    companion object {
        /** Both translation analyzers hand their frames here. */
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) = imageProxy.close()
    }
}
