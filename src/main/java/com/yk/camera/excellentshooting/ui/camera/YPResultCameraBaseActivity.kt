/*
 * Shows a captured image whose path arrives as the "savePath" extra and lets the user either save
 * it to the media store or leave. initV reads the path and displays it with Glide, while initD
 * wires the close icon to a quit confirmation dialog and the complete button to saving or
 * finishing, depending on its label. Saving inserts a MediaStore row, requests a media scan and
 * prepends the path to the "templates" list in shared preferences. After a 2-second delay it
 * relabels the button, so the next press finishes. A single Handler carries the delayed success
 * task and the failure toast, and its callbacks are cleared on destroy.
 */
package com.yk.camera.excellentshooting.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dialog.YQuitTipDialog
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.util.YJRxUtils
import com.yk.camera.excellentshooting.util.YJSharedPreUtils
import com.yk.camera.excellentshooting.util.YJStatusBarUtil

import com.bumptech.glide.Glide

/**
 * 拍摄结果保存页面
 *
 */
class YPResultCameraBaseActivity : YPBaseActivity() {
    /**
     * Created on the first close tap and reused after that.
     */
    private var wmQuitTipDialog: YQuitTipDialog? = null
    var mImageUri: String? = null
    var isSavePic = false
    override fun setLayoutId(): Int {
        return R.layout.yp_activity_result_camera
    }

    /**
     * desc   : 页面的初始化
     */
    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = YQuitTipDialog(this)
            }
            // The listener is set again on every tap; confirming finishes this activity.
            wmQuitTipDialog!!.setOnSelectButtonListener(QuitSureListener(this))
            wmQuitTipDialog!!.show()
        }
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_complte), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // The label selects the action: "保存" saves, and any other text, such as "完成" after
                // a successful save, finishes the activity.
                if (findViewById<TextView>(R.id.tv_complte).text == "保存") {
                    if (mImageUri != null) {
                        // isSavePic is set when savePicture starts and is never cleared, so at
                        // most one save attempt runs per activity instance.
                        if (!isSavePic) {
                            savePicture()
                        }
                    }
                } else {
                    finish()
                }
            }
        })
    }

    private fun savePicture() {
        isSavePic = true
        if (mImageUri != null) {
            showProgressDialog(R.string.saving)
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, mImageUri)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                // With !!, a null insert result throws and goes to the failure branch.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$mImageUri")
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure nothing is recorded: once the dialog's pending show has run, it is
                // closed with the failure toast.
                mHandler.post {
                    dismissProgressDialog()
                    Toast.makeText(this@YPResultCameraBaseActivity, "保存失败了", Toast.LENGTH_SHORT).show()
                }
                // Returning here skips both the templates update and the success task.
                return
            }
            val templatesList: MutableList<String> = mutableListOf()
            var tempTemplatesPicList: MutableList<String> = YJSharedPreUtils.getInstance()
                .getDataList<String>("templates")
            // The newest path goes first, so a stored list [a, b] becomes [new, a, b]; an empty
            // list is replaced by a fresh list holding only this path.
            if (tempTemplatesPicList.size > 0) {
                tempTemplatesPicList.add(0, mImageUri!!)
            } else {
                tempTemplatesPicList = mutableListOf()
                tempTemplatesPicList.add(mImageUri!!)
            }
            YJSharedPreUtils.getInstance().setDataList("templates", tempTemplatesPicList)
            // Removing before posting keeps a single pending success task, and the progress dialog
            // stays up for 2000 ms.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        }
    }

    private val mHandler: Handler = Handler()
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).text = "完成"
        Toast.makeText(this@YPResultCameraBaseActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * desc   : 页面的初始化
     */
    override fun initV(paramBundle: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        // If the extra is missing, mImageUri stays null and the save button does nothing.
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri)
            .into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending tasks so that no toast or view update runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
