/*
 * Drives the home screen inside YPMainActivity and checks which activity each tap starts. tap and
 * tapTile click, run the main looper and then take nextStartedActivity, which also removes that
 * intent from the queue. Each call therefore sees only what its own tap started, or null if
 * nothing started. The second test builds up state as it goes: the used trial, the unlock key in
 * YJMmkvUtil and the camera permission. Its steps must keep their order.
 */
package com.yk.camera.excellentshooting.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.camera.core.ImageCapture

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.camera.YPHomeCameraActivity
import com.yk.camera.excellentshooting.ui.camera.YPPictureHcBaseActivity
import com.yk.camera.excellentshooting.ui.camera.YPSelectPictureBaseVMActivity
import com.yk.camera.excellentshooting.ui.camera.YPTakeCamBaseActivity
import com.yk.camera.excellentshooting.ui.huoshan.ac.YPHSRxmhPictureHcActivity
import com.yk.camera.excellentshooting.ui.main.YPMainActivity
import com.yk.camera.excellentshooting.ui.mine.YPSettingActivity
import com.yk.camera.excellentshooting.util.YJMmkvUtil

import java.io.File
import java.util.concurrent.TimeUnit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class YPHomeFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity.
     */
    private val activity: Activity = Robolectric.buildActivity(YPMainActivity::class.java).setup().get()

    private fun tap(id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(activity).nextStartedActivity
    }

    /** Taps a tile and answers the dialog that opens with the button [button]. */
    private fun tapTile(id: Int, button: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun entriesOpenTheirScreens() {
        assertEquals(YPSettingActivity::class.java.name, tap(R.id.home_camera_image_mine)!!.component!!.className)
        // ShadowLog collects android.util.Log calls; a line mentioning setting must have been
        // logged on the way.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("setting") })
        assertEquals(YPHomeCameraActivity::class.java.name, tap(R.id.tv_take_photo)!!.component!!.className)
        assertEquals(YPHomeCameraActivity::class.java.name, tap(R.id.iv_camera)!!.component!!.className)
        assertEquals(PhotoFormatListActivity::class.java.name, tap(R.id.home_gszh)!!.component!!.className)
        val select = tap(R.id.home_add_shuiyin)!!
        assertEquals(YPSelectPictureBaseVMActivity::class.java.name, select.component!!.className)
        assertEquals(16, select.getIntExtra("type", 0))
        // The index sets the type: cropping through brush tiles give 11 to 15 in this order, after
        // the watermark tile's 16.
        listOf(R.id.home_caijian, R.id.home_jiugongge, R.id.home_wenzi, R.id.home_tiezhi, R.id.home_huabi).forEachIndexed { i, id ->
            val picker = tap(id)!!
            assertEquals(YPSelectPictureBaseVMActivity::class.java.name, picker.component!!.className)
            assertEquals(11 + i, picker.getIntExtra("type", 0))
        }
    }

    @Test
    fun tilesGoThroughTrialAndCameraPermission() {
        // With the camera allowed, confirming a tile's dialog goes straight on to the camera.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The first tile offers one try; the try opens the camera with the tile's type.
        val first = tapTile(R.id.home_camera_image_rxmh, R.id.tv_effect_try)!!
        assertEquals(YPTakeCamBaseActivity::class.java.name, first.component!!.className)
        assertEquals(1, first.getIntExtra("type", 0))
        assertTrue(first.getBooleanExtra("isTake", false))
        // The trial is used up: the next dialog has no try button, sure still goes on.
        activity.findViewById<View>(R.id.home_camera_image_hbtx).performClick()
        // After the trial is used, the try button is hidden and only the sure button remains.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_effect_try).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_effect_sure).performClick()
        ShadowLooper.idleMainLooper()
        val second = shadowOf(activity).nextStartedActivity
        assertEquals(2, second.getIntExtra("type", 0))
        // The camera saves a photo: it goes on to the tile's feature screen with its type.
        listOf(first to YPHSRxmhPictureHcActivity::class.java, second to YPPictureHcBaseActivity::class.java).forEach { (intent, feature) ->
            val controller = Robolectric.buildActivity(YPTakeCamBaseActivity::class.java, intent).setup()
            val cam = controller.get()
            val photo = File(cam.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(1)) }
            cam.savedCallback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(photo)))
            val next = shadowOf(cam).nextStartedActivity
            assertEquals(feature.name, next.component!!.className)
            assertEquals(intent.getIntExtra("type", 0), next.getIntExtra("type", 0))
            // The next screen gets the saved file's path under imageUri and keeps the tile's type.
            assertEquals(photo.path, next.getStringExtra("imageUri"))
            assertTrue(cam.isFinishing)
            // Destroys this camera activity before the next one is built.
            controller.destroy()
        }
        // Unlocked today: no dialog, straight to the camera.
        YJMmkvUtil.set("home_func_unlock_3", System.currentTimeMillis())
        assertEquals(3, tap(R.id.home_txqw)!!.getIntExtra("type", 0))
        // Denied: the permission tip opens the app's settings page.
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // With the camera denied, no activity starts, and a permission tip dialog opens instead.
        assertNull(tapTile(R.id.home_camera_image_hbtx, R.id.tv_effect_sure))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_tip_sure).performClick()
        // The tip's sure button opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
