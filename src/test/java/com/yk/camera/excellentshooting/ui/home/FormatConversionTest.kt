/*
 * Drives the format conversion and scan-save screens under Robolectric. Picking a photo in the
 * list opens the conversion screen, which uploads to a local BosServer found through the
 * yp.bos.endpoint property and then starts the next screen with the converted file. The conversion
 * and upload run off the main thread, so waitFor keeps running posted main-looper work while those
 * threads finish. The helpers act on the latest dialog, so each dialogClick must follow the click
 * that opened that dialog.
 */
package com.yk.camera.excellentshooting.ui.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yk.camera.excellentshooting.MediaProvider
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dao.Photo

import java.io.File
import java.time.Duration

import javax.imageio.ImageIO

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import standin.BosServer

@RunWith(RobolectricTestRunner::class)
class FormatConversionTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Moves the shadow main looper's clock ahead by ms and runs every task that falls due; 0 runs
     * only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs posted work until [done], while worker threads go on. */
    private fun waitFor(done: () -> Boolean) {
        // 400 rounds of 50 ms give worker threads about 20 seconds; if done() is still false after
        // that, the final assert fails the test.
        repeat(400) {
            if (done()) return
            idle()
            Thread.sleep(50)
        }
        assertTrue(done())
    }

    /**
     * With text null the field is left as it is; an empty string is not null and does clear it,
     * which the empty-name check relies on.
     */
    private fun dialogClick(id: Int, text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog()
        text?.let { dialog.findViewById<EditText>(R.id.et_dialog_content).setText(it) }
        dialog.findViewById<View>(id).performClick()
    }

    /**
     * Writes a real 8 × 8 opaque PNG, so that ImageIO on the server side can decode and convert
     * it.
     */
    private fun png(name: String) = File(app.cacheDir, name).apply {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF3366CC.toInt())
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Opens the conversion screen directly, skipping the list, with one path, an optional name and
     * png as the current format.
     */
    private fun conversion(photo: File, name: String? = null) = Robolectric.buildActivity(FormatConversionActivity::class.java,
        Intent(app, FormatConversionActivity::class.java).putExtra("photos", Photo().apply { setPaths(mutableListOf(photo.path)) })
            .putExtra("name", name).putExtra("format", "png")).setup().get()

    @Test
    fun picksAPhotoConvertsItThroughBosAndHandsItOn() {
        val bos = BosServer()
        // Points the app's BOS client at the local server; the server takes a free port, so its
        // endpoint is only known at run time.
        System.setProperty("yp.bos.endpoint", bos.endpoint)
        MediaProvider.register(png("page.png").path)
        val list = Robolectric.buildActivity(PhotoFormatListActivity::class.java).setup().get()
        val photos = list.findViewById<RecyclerView>(R.id.rv_photo)
        // A RecyclerView binds no view holders until it is laid out, and
        // findViewHolderForAdapterPosition would give null without this.
        photos.layout(0, 0, 1080, 1920)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val activity = Robolectric.buildActivity(FormatConversionActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The name field is taken from the file name without its extension, so page.png shows as
        // page.
        assertEquals("page", activity.findViewById<TextView>(R.id.et_name).text.toString())
        assertEquals("png", activity.findViewById<TextView>(R.id.tv_format).text.toString())

        // Opens the format dialog, picks bmp and confirms, so the upload asks the server for a bmp
        // copy.
        activity.findViewById<View>(R.id.ly_format).performClick()
        dialogClick(R.id.tv_bmp)
        dialogClick(R.id.tv_dialog_confirm)
        activity.findViewById<View>(R.id.tv_conversion).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val photo = shadowOf(activity).nextStartedActivity.getParcelableExtra<Photo>("photos")!!
        // ImageIO chooses a reader by the file's bytes and not by its name, so this proves the
        // server really converted the image.
        val input = ImageIO.createImageInputStream(File(photo.getPaths()[0]))
        assertEquals("bmp", ImageIO.getImageReaders(input).next().formatName)
        assertTrue(activity.isFinishing)
        bos.stop()
    }

    @Test
    fun refusesWithoutNetworkFormatOrNameAndReportsAFailedUpload() {
        // Nothing is expected to listen on port 1, so the upload at the end of this test fails.
        System.setProperty("yp.bos.endpoint", "http://127.0.0.1:1")
        val activity = conversion(png("a.png"))
        val convert = activity.findViewById<View>(R.id.tv_conversion)
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Kept so that the network can be restored after the offline check.
        val connected = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        // The checks come in a fixed order, network, then format, then name, and each click stops
        // at the first check that fails.
        convert.performClick()
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast())
        shadowOf(manager).setActiveNetworkInfo(connected)
        idle(600)
        convert.performClick()
        assertEquals("请选择输出格式", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.ly_format).performClick()
        dialogClick(R.id.tv_gif)
        dialogClick(R.id.tv_dialog_confirm)
        idle(600)
        convert.performClick()
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.ly_name).performClick()
        // An empty name is refused with a toast, and et_name keeps its old value.
        dialogClick(R.id.tv_dialog_confirm, "")
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast())
        idle(600)
        activity.findViewById<View>(R.id.ly_name).performClick()
        dialogClick(R.id.tv_dialog_confirm, "out")
        assertEquals("out", activity.findViewById<TextView>(R.id.et_name).text.toString())
        idle(600)
        convert.performClick()
        // The failure toast comes from the failed upload on a worker thread, so waitFor must pump
        // the looper until it shows.
        waitFor { ShadowToast.getTextOfLatestToast() == "转换失败，请重试" }
    }

    /**
     * Builds the save screen from a titled Photo whose paths are the given pages, in order.
     */
    private fun scanSave(vararg pages: File) = Robolectric.buildActivity(QSMScanSaveActivity::class.java,
        Intent(app, QSMScanSaveActivity::class.java).putExtra("photos",
            Photo().apply { setTitle("doc"); setPaths(pages.map { it.path }.toMutableList()) })).setup().get()

    @Test
    fun savesEveryPageIntoTheAlbum() {
        // Storage permissions are granted first, so saving goes ahead without a permission prompt.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val media = MediaProvider.register()
        // The pages are plain text, not images; saving copies their bytes, so the contents can be
        // compared directly.
        val pages = (1..3).map { File(app.cacheDir, "p$it.png").apply { writeText("page $it") } }
        val activity = scanSave(*pages.toTypedArray())
        assertEquals("3", activity.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        activity.findViewById<View>(R.id.tv_save_album).performClick()
        idle()
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name))
        // The list is sorted because listFiles gives no fixed order.
        assertEquals(listOf("page 1", "page 2", "page 3"), album.listFiles()!!.map { it.readText() }.sorted())
        // One media row is expected for each saved page.
        assertEquals(3, media.rows.size)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAsksBeforeLeaving() {
        val activity = scanSave(png("b.png"))
        // Back only opens a confirmation dialog; the activity finishes once that dialog is
        // confirmed.
        activity.onBackPressed()
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("返回将放弃转换，确认返回吗？", tip.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        assertFalse(activity.isFinishing)
        dialogClick(R.id.tv_dialog_confirm)
        assertTrue(activity.isFinishing)
    }
}
