/*
 * Shows the device's images in a four-column grid, lets the user pick one, and then opens a
 * synthesis, crop or edit screen chosen by the "type" extra. initV reads the extras, attaches the
 * adapter to dataList and starts the storage-permission request. Each granted result runs
 * getSystemPhotoList, which rebuilds dataList from MediaStore and refreshes the adapter. Cell taps
 * update choosePicture, chooseOnePicUrlList and the adapter's own selection together, and the
 * confirm button goes through tosure. A photo returned from the camera screen is added to the
 * media store, and the list is reloaded about a second later.
 */
package com.yk.camera.excellentshooting.ui.camera

import thirdparty.permission.request.PermissionRequester

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.adapter.YPChoosePicAdapter
import com.yk.camera.excellentshooting.dialog.YPermissionsTipDialog
import com.yk.camera.excellentshooting.model.YPChoosePicBean
import com.yk.camera.excellentshooting.ui.base.YPBaseVMActivity
import com.yk.camera.excellentshooting.ui.crop.YPCropBaseActivity
import com.yk.camera.excellentshooting.ui.edit.YPhotoEditBaseActivity
import com.yk.camera.excellentshooting.ui.huoshan.ac.YPHSRxmhPictureHcActivity
import com.yk.camera.excellentshooting.util.YJPermissionUtil
import com.yk.camera.excellentshooting.util.YJRxUtils
import com.yk.camera.excellentshooting.util.YJStatusBarUtil
import com.yk.camera.excellentshooting.util.YJToastUtils
import com.yk.camera.excellentshooting.viewmodel.HsAiViewModel

import java.io.File
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 选择一张图
 */
class YPSelectPictureBaseVMActivity : YPBaseVMActivity<HsAiViewModel>() {

    /**
     * Created in initV before the first permission request, so later refreshes reach it;
     * getSystemPhotoList uses a safe call and skips the refresh if it is still null.
     */
    var choosePicAdapter: YPChoosePicAdapter? = null
    /**
     * Request code passed to startActivityForResult for the camera screen and matched again in
     * onActivityResult.
     */
    val TAKEPICTURE = 1
    /**
     * Comes from the "type" extra and defaults to 1. A value of 1 puts an extra entry at the head
     * of the list and routes to YPHSRxmhPictureHcActivity; 11 to 16 route to crop or edit screens;
     * every other value routes to YPPictureHcBaseActivity.
     */
    var intentType = 1 //跳转的不同界面
    /**
     * The adapter gets this list and it is changed in place, so the grid only shows changes after
     * a notify call.
     */
    private val dataList = mutableListOf<YPChoosePicBean>()
    /**
     * Keys are adapter positions. Every tap clears the map before adding, so it holds at most one
     * entry.
     */
    var choosePicture:MutableMap<Int, Boolean> = mutableMapOf()
    val chooseTwoPicUrlList = mutableListOf<String>()
    /**
     * Holds the path of the single selected image; tosure only reads index 0 and shows a toast
     * when the list is empty.
     */
    val chooseOnePicUrlList = mutableListOf<String>()
    var again: String? = null
    /**
     * When true, the string event "111" goes on EventBus when the camera cell is tapped, or when
     * tosure leaves for a type that is not 11 to 16.
     */
    var isCameraToGallery = false
    /**
     * Built once and reused. Each showPermissionDialog call replaces its listener, so the type
     * passed most recently decides what confirming does.
     */
    private var wmPermissionsDialog: YPermissionsTipDialog? = null
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // Each result emitted by requestEach is handled on its own. A granted result reloads the
        // photo list, and getSystemPhotoList clears dataList first, so repeated grants do not
        // duplicate entries.
        PermissionRequester(this)
            .requestEach(*permissions)
            .subscribe { permission ->
                when {
                    permission.granted -> { // Permission granted.
                        getSystemPhotoList(this)
                    }

                    // If the permission can still be asked for, the dialog's confirm asks again
                    // (type 1); otherwise it sends the user to the app settings (type 2).
                    permission.shouldShowRequestPermissionRationale -> { // Denied, but the permission may still be requested again.
                        //此处申请权限，弹框提示用户点击权限，最后申请
                        showPermissionDialog(1)
                    }
                    else -> {  // Never ask again selected, or device policy prohibits the app from having that permission.
                        //拒绝授权
                        showPermissionDialog(2)
                    }
                }
            }
    }

    /**
     * Type 1 makes confirm call checkAndRequestPermission again; any other value opens settings
     * through YJPermissionUtil.
     */
    private fun showPermissionDialog(type: Int) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = YPermissionsTipDialog(this, 2)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object : YPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    //此处申请权限，弹框提示用户点击权限，最后申请
                    checkAndRequestPermission()
                } else {
                    //拒绝授权
                    YJPermissionUtil.GoToSetting(this@YPSelectPictureBaseVMActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Example: type 13 opens YPhotoEditBaseActivity with edit_type 1, type 11 opens
     * YPCropBaseActivity with crop_type 1, and type 12 opens it with crop_type 9. Every branch
     * finishes this screen, so the picker is not kept behind the next one.
     */
    private fun tosure() {
        if (chooseOnePicUrlList.size > 0) {
            if (intentType == 1) {
                val intent = Intent(this, YPHSRxmhPictureHcActivity::class.java)
                intent.putExtra("type", intentType)
                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intent)
                finish()
                // The event is sent only for type 1 and for the fallback branch; the crop and edit
                // branches never post it.
                if (isCameraToGallery) {
                    EventBus.getDefault().post("111")
                }
            } else {
                when (intentType) {
                    11->{
                        val intent = Intent(this, YPCropBaseActivity::class.java)
                        intent.putExtra("crop_type", 1)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    12->{
                        val intent = Intent(this, YPCropBaseActivity::class.java)
                        intent.putExtra("crop_type", 9)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    13->{
                        val intent = Intent(this, YPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type", 1)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    14->{
                        val intent = Intent(this, YPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type", 2)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    15->{
                        val intent = Intent(this, YPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type", 3)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    16->{
                        val intent = Intent(this, YPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type", 4)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    else -> {
                        // Any type other than 1 and 11 to 16 (for example 2) is passed on
                        // unchanged under "type".
                        val intent = Intent(this, YPPictureHcBaseActivity::class.java)
                        intent.putExtra("type", intentType)
                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                        if (isCameraToGallery) {
                            EventBus.getDefault().post("111")
                        }
                    }
                }
            }
        } else {
            YJToastUtils.showLong("未选择照片")
        }
    }

    //获取系统内所有照片
    fun getSystemPhotoList(context: Context): List<String>? {
        // Cleared first because this runs after each granted permission and again after a camera
        // return.
        dataList.clear()
        if (intentType == 1) {
            // For type 1 the list starts with a YPChoosePicBean(4) entry ahead of the photos, so
            // each photo's adapter position is one higher than for other types.
            dataList.add(YPChoosePicBean(4))
        }

        val result = mutableListOf<String>()
        val contentResolver = context.contentResolver
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // No projection, filter or sort order is given, so rows come in whatever order the
        // provider returns.
        val cursor = contentResolver.query(mImageUri, null, null, null, null)

        // An empty cursor returns null, but dataList has already been cleared and the adapter is
        // still notified, so the grid empties (except for the type-1 head entry).
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot; "/x/a.PNG" gives "PNG", which is lowercased
                // and accepted. A path with no dot yields the whole path, which matches no
                // extension and is skipped.
                val extension = path.substring(path.lastIndexOf(".") + 1, path.length)
                when (extension.lowercase(Locale.getDefault())) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        val file = File(path)
                        // Rows whose file no longer exists on disk are left out.
                        if (file.exists()) {
                            result.add(path)
                        }
                    }
                    else -> {
                        // ignore
                    }
                }
            }
            // Rows are added to the grid in reverse provider order. The returned list keeps the
            // original order.
            result.reversed().forEach {
                dataList.add(YPChoosePicBean(it,1))
            }
            cursor.close()
            choosePicAdapter?.notifyDataSetChanged()
            return result
        }
        cursor?.close()
        choosePicAdapter?.notifyDataSetChanged()
        return null
    }

    override fun setLayoutId(): Int {
        return R.layout.yp_activity_select_picture
    }

    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        YJStatusBarUtil.darkMode(this)

        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val manager1 = GridLayoutManager(this, 4)
        manager1.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = manager1
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        choosePicAdapter = YPChoosePicAdapter(this, dataList,intentType)
        findViewById<RecyclerView>(R.id.rv).adapter = choosePicAdapter

        // Requested after the adapter is attached, so the loaded photos appear in the grid
        // straight away.
        checkAndRequestPermission()

        // Position 2 spans three of the four columns, and every other position spans one.
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int, spanSize: Int): Int {
                return when (position) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }

        })
        // iv_photo opens the camera screen; rl toggles the single selection on that cell.
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as YPChoosePicBean
            when (view.id) {
                R.id.iv_photo -> {
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }

                    // The captured image path comes back as the "imageUri" extra and is handled in
                    // onActivityResult under TAKEPICTURE.
                    val intent = Intent(this@YPSelectPictureBaseVMActivity, YPTakeCamBaseActivity::class.java)
                    intent.putExtra("isTake", true)
                    startActivityForResult(intent, TAKEPICTURE)
                }
                R.id.rl -> {
                        // Tapping the selected cell clears the selection, and only that cell is
                        // redrawn. Tapping another cell replaces the selection, and the whole grid
                        // is redrawn so the old highlight goes away.
                        if (choosePicture.containsKey(position)) {
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            adapter.notifyItemChanged(position)
                        } else {
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            choosePicture[position] = true
                            chooseOnePicUrlList.add(item.url)
                            choosePicAdapter!!.setChooseOnePicture(position, true)
                            adapter.notifyDataSetChanged()
                        }

                        if (choosePicture.size == 0) {
                            setSureBg(false)
                        } else {
                            setSureBg(true)
                        }
                    }
                }
            }
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // tosure runs through YJRxUtils.doubleClick on the confirm text rather than through a
        // plain click listener.
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                tosure()
            }
        })

    }

    override fun startObserve() {
    }

    /**
     * HsAiViewModel is obtained through Koin's getViewModel.
     */
    override fun initVM(): HsAiViewModel {
        return getViewModel<HsAiViewModel>()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the camera request are handled, and only when an "imageUri"
        // path is present.
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val takeImagePath = data.getStringExtra("imageUri")
                if (takeImagePath != null) {
                    //插入图库
                    if (Build.MANUFACTURER.uppercase(Locale.getDefault()) != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (Build.MANUFACTURER.uppercase(Locale.getDefault()) != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, takeImagePath)
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )
                        }
                    }
                    //通知系统图库更新
                    this.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$takeImagePath")
                        )
                    )

                    // The list is reloaded 1000 ms later, and not at all if the activity is
                    // already finishing.
                    Handler().postDelayed(Runnable {
                        if (!isFinishing) checkAndRequestPermission()
                    }, 1*1000)

                    // Selection state is cleared at once, because the positions it holds belong to
                    // the list that is about to be rebuilt.
                    choosePicAdapter!!.deleteAllChoosePicture()
                    choosePicture.clear()
                    chooseTwoPicUrlList.clear()
                    chooseOnePicUrlList.clear()

                }

            }
        }
    }

    fun setSureBg(flag :Boolean) {
    }


}
