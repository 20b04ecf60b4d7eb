/*
 * Covers the camera flow: the frame analyzers, the capture screen YPTakeCamBaseActivity, and the
 * result screen YPResultCameraBaseActivity that saves a shot. There is no camera, so capture
 * results are injected by calling the activity's savedCallback, and MediaProvider records what the
 * result screen inserts. Time-based behaviour on the result page is driven by idle(ms), which
 * advances the paused main looper by that many milliseconds and runs whatever falls due.
 */
package com.yk.camera.excellentshooting.ui.camera

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy

import app.camera.analyzer.HomeCameraAnalyzer
import app.camera.analyzer.HomeFragmentAnalyzer
import app.camera.analyzer.TakeCamBaseAnalyzer
import app.translation.analyzer.TranslationAnalyzer
import app.translation.analyzer.TranslationLambda9Analyzer

import com.yk.camera.excellentshooting.MediaProvider
import com.yk.camera.excellentshooting.R

import org.greenrobot.eventbus.EventBus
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

import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * With the default of 0, only tasks already due are run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun everyAnalyzerClosesTheFrameItIsHanded() {
        var closed = 0
        // A dynamic proxy implements ImageProxy with no real image. Every call returns null, and
        // only calls to close are counted.
        val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            if (m.name == "close") closed++
            null
        } as ImageProxy
        // Each of the five analyzers is handed the same frame once, and five closes are expected
        // in total.
        listOf(HomeCameraAnalyzer.instance, HomeFragmentAnalyzer.instance, TakeCamBaseAnalyzer.instance,
            TranslationLambda9Analyzer.instance, TranslationAnalyzer.instance).forEach { it.analyze(frame) }
        assertEquals(5, closed)
    }

    @Test
    fun takeCamHandsThePhotoBackAndClosesOnEvent111() {
        // Type 2 and isTake true are the extras under test. The gallery button passes type on to
        // the picker and sets isCameraToGallery.
        val intent = Intent(RuntimeEnvironment.getApplication(), YPTakeCamBaseActivity::class.java)
            .putExtra("type", 2).putExtra("isTake", true)
        val controller = Robolectric.buildActivity(YPTakeCamBaseActivity::class.java, intent).setup()
        val activity = controller.get()
        idle()
        activity.findViewById<ImageView>(R.id.iv_gallery).performClick()
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(YPSelectPictureBaseVMActivity::class.java.name, gallery.component!!.className)
        assertEquals(2, gallery.getIntExtra("type", 0))
        assertTrue(gallery.getBooleanExtra("isCameraToGallery", false))

        // No camera here: the capture ends in its error callback.
        activity.findViewById<ImageView>(R.id.iv_take).performClick()
        idle()
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Started for a result (the picker's camera tile): the device reports the saved file.
        shadowOf(activity).setCallingActivity(ComponentName(activity, YPSelectPictureBaseVMActivity::class.java))
        val photo = File(activity.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(1)) }
        // The result carries the saved file's path as imageUri, and the screen finishes.
        activity.savedCallback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(photo)))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(photo.path, shadowOf(activity).resultIntent.getStringExtra("imageUri"))
        assertTrue(activity.isFinishing)
        // The first screen is destroyed before the event checks, which run on a second instance.
        controller.destroy()

        val other = Robolectric.buildActivity(YPTakeCamBaseActivity::class.java, intent).setup()
        // Only the string event "111" closes the capture screen; another string such as "222" is
        // ignored.
        EventBus.getDefault().post("222")
        assertFalse(other.get().isFinishing)
        EventBus.getDefault().post("111")
        assertTrue(other.get().isFinishing)
        other.destroy()
    }

    @Test
    fun resultPageSavesOnceNewestFirstThenFinishes() {
        // rows holds what the result screen inserts into the media provider.
        val provider = MediaProvider.register()
        val sp = RuntimeEnvironment.getApplication().getSharedPreferences("yp_config", 0)
        // A saved list under "templates" in yp_config already holds one path. The save must put
        // the new path in front of it, newest first.
        sp.edit().putString("templates", "[\"/old.jpg\"]").commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), YPResultCameraBaseActivity::class.java)
            .putExtra("savePath", "/new.jpg")
        val activity = Robolectric.buildActivity(YPResultCameraBaseActivity::class.java, intent).setup().get()
        val button = activity.findViewById<TextView>(R.id.tv_complte)
        // The first tap saves at once: one media row with the path, the template list updated, and
        // a progress dialog shown, while the button still has its save label.
        button.performClick()
        idle()
        assertEquals(1, provider.rows.size)
        assertEquals("/new.jpg", provider.rows[0].getAsString("_data"))
        assertEquals("[\"/new.jpg\",\"/old.jpg\"]", sp.getString("templates", null))
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        assertEquals("保存", button.text)

        // After 600 ms, a second tap inserts nothing more. 1500 ms later the dialog is gone, the
        // success toast is shown and the button is relabelled, but the screen stays open.
        idle(600)
        button.performClick()
        idle(1500)
        assertEquals(1, provider.rows.size)
        assertEquals("完成", button.text)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertFalse(progress.isShowing)
        assertFalse(activity.isFinishing)

        // Only a tap on the relabelled button finishes the screen.
        idle(600)
        button.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultPageTellsOfAFailedSaveAndRecordsNothing() {
        // Setting full makes the insert fail. The test expects the failure toast, a closed dialog
        // and no templates key written.
        MediaProvider.register().full = true
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, YPResultCameraBaseActivity::class.java).putExtra("savePath", "/new.jpg")
        val activity = Robolectric.buildActivity(YPResultCameraBaseActivity::class.java, intent).setup().get()
        activity.findViewById<TextView>(R.id.tv_complte).performClick()
        idle(2500)
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(app.getSharedPreferences("yp_config", 0).contains("templates"))
    }

    @Test
    fun quitDialogCancelStaysQuitCloses() {
        // Built without extras; tapping close asks for confirmation before quitting.
        val activity = Robolectric.buildActivity(YPResultCameraBaseActivity::class.java).setup().get()
        val close = activity.findViewById<ImageView>(R.id.iv_close)
        close.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Cancel hides the dialog but keeps the screen. A later close shows the same dialog
        // instance again, and quit both hides it and finishes the screen.
        dialog.findViewById<TextView>(R.id.bt_cancle).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        close.performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.bt_quit).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }
}
