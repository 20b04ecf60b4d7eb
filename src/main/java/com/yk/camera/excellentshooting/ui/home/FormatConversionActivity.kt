/*
 * Lets the user rename a photo, pick an output image format and convert the photo's first image
 * through Baidu Object Storage (BOS), then hands the converted file to QSMScanSaveActivity. initV
 * reads the Photo, name and source format from the intent and wires three double-click handlers;
 * only the conversion button starts work, via showView and updateImage. updateImage uploads the
 * file on a worker thread; the upload's progress callback waits on a short timer, then downloads
 * the converted image through Glide on another worker thread. progressDisposable is shared by the
 * two timers, and each new timer disposes the previous one. Worker threads touch the UI only
 * through showProgressDialog and dismssProgressDialog, which post to the UI thread.
 */
package com.yk.camera.excellentshooting.ui.home

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.BosClientConfiguration
import com.baidubce.services.bos.callback.BosProgressCallback
import com.baidubce.services.bos.model.ObjectMetadata
import com.baidubce.services.bos.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dao.Photo
import com.yk.camera.excellentshooting.dialog.SelectionFormatDialog
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.ui.edit.YPEditContentDialog
import com.yk.camera.excellentshooting.ui.translation.YProgressDialog
import com.yk.camera.excellentshooting.util.isInternetAvailable
import com.yk.camera.excellentshooting.util.YJRxUtils
import com.yk.camera.excellentshooting.util.YJStatusBarUtil
import com.yk.camera.excellentshooting.util.YJToastUtils

import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class FormatConversionActivity : YPBaseActivity() {

    /**
     * Starts empty, so the conversion button refuses to run until the format dialog has supplied a
     * non-empty value.
     */
    private var format: String? = ""
    private var sourceFormat: String? = null
    private var name: String? = null
    private var photos: Photo? = null
    private var progressDialog: YProgressDialog? = null
    private var selectionFormatDialog: SelectionFormatDialog? = null
    private var editContentDialog: YPEditContentDialog? = null
    private var isLoad: Boolean = false
    /**
     * Holds whichever timer is current: first the 20-second waiting timer, then the 4-second timer
     * that replaces it once the upload finishes; onDestroy disposes it.
     */
    private var progressDisposable: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_format_conversion
    }

    override fun initD() {
    }

    /**
     * The intent keys "photos", "name" and "format" fill the three fields used below; any missing
     * extra leaves its field null, and the matching view is then left unchanged.
     */
    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        if (intent != null) {
            photos = intent.getParcelableExtra<Photo>("photos")
            name = intent.getStringExtra("name")
            sourceFormat = intent.getStringExtra("format")
        }
        // Only the first path of the Photo is shown; the same first path is the one that is
        // uploaded and later replaced.
        photos?.let {
            Glide.with(this)
                .load(photos!!.getPaths().get(0)).into(findViewById<ImageView>(R.id.iv_translation_content))

        }
        name?.let { findViewById<TextView>(R.id.et_name).setText(it) }
        sourceFormat?.let {
            findViewById<TextView>(R.id.tv_format).setText(sourceFormat)
        }

        // The rename dialog is created once and reused, but its confirm listener is set again on
        // every click; an empty entry only shows a toast and changes nothing.
        YJRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_name), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (editContentDialog == null) {
                    editContentDialog = YPEditContentDialog(
                        this@FormatConversionActivity,
                        "文件名",
                        "重命名",
                        ""
                    )
                }
                editContentDialog!!.setConfirmListen(object : YPEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        if (content.isEmpty()) {
                            YJToastUtils.showShort("文件名不能为空")
                        } else {
                            findViewById<TextView>(R.id.et_name).setText(content)
                            photos!!.setTitle(content)
                        }
                    }
                })
                // setContent runs after show so that the dialog opens prefilled with the name
                // currently displayed, including earlier renames.
                editContentDialog!!.show()
                editContentDialog?.let {
                    editContentDialog!!.setContent(
                        "文件名", "重命名",
                        findViewById<TextView>(R.id.et_name).text.toString().trim()
                    )
                }
            }
        })

        // The format dialog is built with the source format and reused; only a non-empty choice
        // updates format and the displayed label.
        YJRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_format), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (selectionFormatDialog == null) {
                    selectionFormatDialog = SelectionFormatDialog(this@FormatConversionActivity, sourceFormat)
                }
                selectionFormatDialog!!.setConfirmListen(object : SelectionFormatDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        if (content.isNotEmpty()) {
                            format = content
                            findViewById<TextView>(R.id.et_format).setText(content)
                        }
                    }
                })
                selectionFormatDialog!!.show()
            }
        })

        // The checks run in order, network, then chosen format, then non-blank name, and each
        // failure shows its own toast and stops there.
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_conversion), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    YJToastUtils.showShort("当前网络不可用")
                } else {
                    if (format.isNullOrEmpty()) {
                        YJToastUtils.showShort("请选择输出格式")
                    } else {
                        if (findViewById<TextView>(R.id.et_name).text.toString().trim().isNullOrEmpty()) {
                            YJToastUtils.showShort("请输入文件名")
                        } else {
                            if (!isLoad) {
                                showView()
                            }
                        }
                    }
                }
            }
        })

    }

    private fun showView() {
        updateImage()
    }

    /**
     * The progress dialog is created lazily and reused across conversions; showProgressDialog(0,
     * 1) resets it to an empty bar before the upload starts.
     */
    private fun updateImage() {
        if (progressDialog == null) {
            progressDialog = YProgressDialog(
                this, 3
            )
        }
        progressDialog!!.showDialog(supportFragmentManager)
        showProgressDialog(0,1)

        // A new BosClient is built on every conversion; the endpoint comes from the system
        // property yp.bos.endpoint with a fixed default, and both timeouts are 10 seconds.
        val config =
            BosClientConfiguration()
        config.credentials =
            DefaultBceCredentials("YOUR_BCE_ACCESS_KEY_ID", "YOUR_BCE_SECRET_ACCESS_KEY")
        config.endpoint = System.getProperty("yp.bos.endpoint", "https://fsh.bcebos.com")
        config.socketTimeoutInMillis = 10000
        config.connectionTimeoutInMillis = 10000
        val bosClient = BosClient(config)
        val thread = Thread {
            // The object key is the current time in milliseconds, a slash, then the full local
            // path; for time 123 and path /sdcard/a.jpg the key is "123//sdcard/a.jpg".
            val key = System.currentTimeMillis().toString() + "/" + photos!!.getPaths().get(0)
            val file = File(photos!!.getPaths().get(0))

            val putObjectRequest =
                PutObjectRequest("ntyy-pro", key, file)
            // 创建上传Object的Metadata
            putObjectRequest.objectMetadata = ObjectMetadata()
            // Once the upload completes, request the converted image from BOS and download it
            putObjectRequest.progressCallback = object : BosProgressCallback<PutObjectRequest>() {
                override fun onProgress(request: PutObjectRequest, progress: Long, total: Long) {
                    // Only the final callback, where progress has reached total, does any work;
                    // earlier partial-progress calls are ignored.
                    if (progress >= total) {
                        // With a 3000-byte file this shows 1000 of 3000, later 1500 of 3000 after
                        // the wait, and 3000 of 3000 when the download is ready.
                        showProgressDialog(progress.toInt() / 3,total.toInt())
                        // The presigned URL, valid for 1800 seconds, is only logged and checked
                        // for emptiness; the download below uses the unsigned formatUrl instead.
                        val presignedUrl =
                            bosClient.generatePresignedUrl("ntyy-pro", key,1800)
                        Log.v("formatUrl", presignedUrl.toString())
                        if (!presignedUrl.toString().isNullOrEmpty()) {
                            progressDisposable?.dispose()
                            // Replaces the 20-second timer; intervalRange emits 0 to 3 one second
                            // apart starting at once, so doOnComplete runs about three seconds
                            // after the upload finishes.
                            progressDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doOnNext(Consumer<Long> { })
                                ?.doOnComplete {
                                    showProgressDialog(progress.toInt() / 2,total.toInt())
                                    // Asks BOS to convert on the fly through the x-bce-process
                                    // query; with format "png" the URL ends in
                                    // "?x-bce-process=image/format,f_png".
                                    var formatUrl = config.endpoint + "/v1/ntyy-pro/" + key + "?x-bce-process=image/format,f_" + format.toString()
                                    // Skips the download entirely if the activity was destroyed
                                    // during the wait, which also leaves the dialog as it was.
                                    if (!isDestroyed) {
                                        val thread = Thread {
                                            try {
                                                // 获取Object，返回结果为BosObject对象
                                                bosClient.getObject("ntyy-pro", key)
                                                // submit().get() below blocks this worker thread
                                                // until Glide finishes, so the listener runs before
                                                // the try block ends.
                                                val fileRequest = Glide
                                                    .with(this@FormatConversionActivity).downloadOnly()
                                                fileRequest.load(formatUrl)
                                                fileRequest.listener(object : RequestListener<File?> {
                                                        override fun onLoadFailed(
                                                            e: GlideException?,
                                                            model: Any?,
                                                            target: Target<File?>?,
                                                            isFirstResource: Boolean
                                                        ): Boolean {
                                                            // Closes the dialog with the failure toast, and
                                                            // Glide then continues with its normal failure
                                                            // handling because the listener returns false.
                                                            dismssProgressDialog(true)
                                                            Glide
                                                                .with(this@FormatConversionActivity)
                                                                .resumeRequests()
                                                            return false
                                                        }

                                                        override fun onResourceReady(
                                                            resource: File?,
                                                            model: Any?,
                                                            target: Target<File?>?,
                                                            dataSource: com.bumptech.glide.load.DataSource?,
                                                            isFirstResource: Boolean
                                                        ): Boolean {
                                                            // Jumps the bar to full before closing the dialog
                                                            // without an error toast.
                                                            showProgressDialog(progress.toInt(),total.toInt())
                                                            dismssProgressDialog(false)
                                                            if (resource !=null && resource.exists()) {
                                                                // Replaces the first path with the downloaded file
                                                                // so the next screen receives the converted image
                                                                // inside the same Photo; if the file is missing the
                                                                // dialog just closes with no toast.
                                                                photos!!.getPaths().set(0,resource.absolutePath)
                                                                startActivity(
                                                                    Intent(
                                                                        this@FormatConversionActivity,
                                                                        QSMScanSaveActivity::class.java
                                                                    )
                                                                        .putExtra("photos", photos)
                                                                        .putExtra("contentType", 5)
                                                                )
                                                                finish()
                                                                Glide
                                                                    .with(this@FormatConversionActivity)
                                                                    .resumeRequests()
                                                            }
                                                            return false
                                                        }
                                                    })
                                                fileRequest.submit().get()
                                            } catch (e: Exception) {
                                                // A failed fetch or an interrupted wait closes the
                                                // dialog with the retry toast instead of leaving it
                                                // open; a failed download has had its toast from
                                                // onLoadFailed.
                                                dismssProgressDialog(e !is ExecutionException)
                                            }
                                        }
                                        thread.start()
                                    }
                                }?.subscribe()
                        } else {
                            dismssProgressDialog(true)
                        }
                    }
                }
            }
            // The 20-second timer shows a waiting toast at its eleventh tick, about 10 seconds in,
            // and then disposes itself if the upload has not replaced it.
            try {
                progressDisposable?.dispose()
                progressDisposable = Observable.intervalRange(0, 20, 0, 1, TimeUnit.SECONDS)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnNext(Consumer<Long> { aLong ->
                        if (aLong == 10L) {
                            YJToastUtils.showShort("正在努力转换中，请稍后")
                        }
                    })?.doOnComplete {
                        progressDisposable?.dispose()
                    }?.subscribe()
                // putObject blocks this worker thread for the whole upload, and the progress
                // callback above runs during this call.
                bosClient.putObject(putObjectRequest)
            } catch (e: BceClientException) {
                // Upload failures stop the timer, close the dialog and ask the user to retry.
                progressDisposable?.dispose()
                dismssProgressDialog(true)
            }
        }
        thread.start()
    }

 /**
  * Posts to the UI thread because it is called from the upload and download worker threads.
  */
 public fun showProgressDialog(num:Int,total:Int) {
        runOnUiThread {
            progressDialog?.updateProgress(num,total)
        }
    }

    /**
     * Always closes the dialog; isError only decides whether the failure toast is also shown.
     */
    public fun dismssProgressDialog(isError: Boolean) {
        runOnUiThread {
            progressDialog?.dismiss()
            if (isError) {
                YJToastUtils.showShort("转换失败，请重试")
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Stops whichever timer is still running, so no completion handler fires after the
        // activity is gone.
        progressDisposable?.dispose()
    }
}
