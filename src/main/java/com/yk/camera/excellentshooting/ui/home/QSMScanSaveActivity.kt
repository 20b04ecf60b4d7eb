/*
 * Shows the scanned photo set passed in the launching intent: its title, its first image and its
 * page count. The user can rename the set, and saving first requests storage permissions. On
 * grant, saveAlbum copies each page into a folder named after the app under the root path,
 * registers it with the media store, shows a toast and finishes. Both the back icon and the system
 * back key open a confirmation dialog that finishes the activity. A refused permission opens a
 * dialog that leads to the app's system settings page.
 */
package com.yk.camera.excellentshooting.ui.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dao.Photo
import com.yk.camera.excellentshooting.dialog.YPCommonTipDialog
import com.yk.camera.excellentshooting.dialog.YPermissionsTipDialog
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.ui.edit.YPEditContentDialog
import com.yk.camera.excellentshooting.ui.translation.YProgressDialog
import com.yk.camera.excellentshooting.util.YJFileUtils
import com.yk.camera.excellentshooting.util.YJRxUtils
import com.yk.camera.excellentshooting.util.YJStatusBarUtil
import com.yk.camera.excellentshooting.util.YJToastUtils

import java.io.File

import com.bumptech.glide.Glide
import thirdparty.media.image.save.util.FileCopyUtils
import thirdparty.permission.request.PermissionRequester

class QSMScanSaveActivity : YPBaseActivity() {
    /**
     * Both storage permissions are requested together, and requestEach reports a result for each
     * one separately.
     */
    val permissions: Array<String> = arrayOf(WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE)

    var photos: Photo? = null
    var contentType: Int = 0
    var cardType: String? = null

    var editContentDialog: YPEditContentDialog? = null
    var commonTipDialog: YPCommonTipDialog? = null
    var permissionDialog: YPermissionsTipDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.qsm_activity_scan_save
    }

    override fun initV(bundle: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }

        intent?.let {
            // When the extra is missing, photos stays null and the title, preview and count views
            // keep their layout values.
            photos = it.getParcelableExtra("photos")
            contentType = it.getIntExtra("contentType", 0)
            cardType = it.getStringExtra("cardType")

            photos?.let { t ->
                findViewById<TextView>(R.id.tv_title).text = t.getTitle()

                // Only the first path is shown as the preview, while the count below shows the
                // number of paths, for example "3" for a three-page set.
                Glide.with(this)
                    .load(t.getPaths()!![0])
                    .into(findViewById<ImageView>(R.id.iv_photo))

                findViewById<TextView>(R.id.tv_photo_number).text = t.getPaths()!!.size.toString()
            }

        }

        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            // The rename dialog is created on the first click and reused, but its confirm listener
            // is attached again on every click.
            if (editContentDialog == null) {
                editContentDialog = YPEditContentDialog(this, "重命名",
                    "重命名", photos!!.getTitle())
            }
            editContentDialog!!.setConfirmListen(object : YPEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    // Empty input is ignored, so the title never becomes blank. A non-empty title
                    // updates both the view and the Photo passed on later to saveAlbum.
                    if (content.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_title).text = content
                        photos?.setTitle(content)
                    }
                }
            })
            editContentDialog!!.show()
        }

        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save_album), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission2(1)
            }
        })

    }

    override fun onBackPressed() {
        showBackTip()
    }

    override fun initD() {

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(type: Int) {

        val rxPermissions = PermissionRequester(this)
        // requestEach emits once per permission, so a grant can arrive twice. The isFinishing
        // check stops saveAlbum from running again after the first run has called finish.
        rxPermissions.requestEach(*permissions)
            .subscribe {
                if (it.granted) {
                    if (!isFinishing) saveAlbum()
                } else if (it.shouldShowRequestPermissionRationale) {
                    showWaringDialog()
                } else {
                    showWaringDialog()
                }
            }
    }

    var dialog: YProgressDialog? = null
    private fun saveAlbum() {
        photos?.let { photo ->
            val albumDir = YJFileUtils.getRootPath().path+"/"+resources.getString(com.umeng.umzid.R.string.app_name)

            updateProgress(0)

            // index counts from 1 for both progress and file names, so the source path is read at
            // index-1. For example, the second page is copied from paths[1] into "<millis>_2.png".
            var index = 0;
            photo.getPaths()!!.forEach {
                index ++
                updateProgress(index)

                // The album folder is created on demand before each copy if it does not exist yet.
                if (!File(albumDir).exists()) {
                    File(albumDir).mkdirs()
                }
                // The millisecond timestamp plus the index keeps names distinct even when two
                // pages are written in the same millisecond.
                val fileName = System.currentTimeMillis().toString() + "_" + index + ".png"
                val file = File(albumDir, fileName)
                FileCopyUtils.copyFile(photo.getPaths()!![index-1], file.absolutePath)

                // 最后通知图库更新
                val values = ContentValues()
                // The DATA column records the absolute path of the copy. The non-null assertion
                // makes a failed insert throw before the scan broadcast is sent.
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values)!!
                sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.absolutePath)))
            }

            YJToastUtils.showShort("保存成功")

            finish()
        }
    }


    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = YPCommonTipDialog(this, "提示",
                "返回将放弃转换，确认返回吗？")
        }

        // Confirming finishes the activity, which drops any rename that has not been saved.
        commonTipDialog!!.setConfirmListen(object : YPCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()

        // setType is given the same message text after the dialog is shown.
        commonTipDialog!!.setType("返回将放弃转换，确认返回吗？")
    }

    private fun showWaringDialog() {
        if (permissionDialog == null)
            permissionDialog = YPermissionsTipDialog(
                this,
                2
            ) // 2：读取文件权限

        permissionDialog!!.setOnSelectButtonListener(object :
            YPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                // Opens the system details page for this package so the user can grant storage
                // access by hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri: Uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog!!.show()
    }

    private fun updateProgress(progress: Int) {
        runOnUiThread {
            // Progress is forwarded only while the progress dialog and its inner dialog exist and
            // are showing. The total is the path count, so updateProgress(2) on a three-page set
            // reports 2 of 3.
            if (dialog != null && dialog?.dialog != null && dialog?.dialog!!.isShowing) {
                dialog?.updateProgress(progress, photos!!.getPaths()!!.size)
            }
        }
    }
}
