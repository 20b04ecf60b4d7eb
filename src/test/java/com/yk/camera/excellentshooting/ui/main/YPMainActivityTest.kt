/*
 * Launches YPMainActivity with a local ApiServer and BosServer, wired in through the yp.api.url
 * and yp.bos.endpoint properties. It checks that the home entries are on screen and draws the
 * window into target/home.png using native graphics. It then switches through the three tabs and
 * checks the manage-space entry. The finally block stops both servers even when an assertion
 * fails.
 */
package com.yk.camera.excellentshooting.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.camera.YPHomeCameraFragment
import com.yk.camera.excellentshooting.ui.home.YPHomeFragment
import com.yk.camera.excellentshooting.ui.home.YPManageSpaceBaseActivity
import com.yk.camera.excellentshooting.ui.translation.YPTranslationFragment

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

import standin.ApiServer
import standin.BosServer

/** The start: the launcher activity with the stand-ins running; leaves target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class YPMainActivityTest {
    @Test
    fun startsOnHomeWithTwoMoreTabs() {
        val api = ApiServer()
        val bos = BosServer()
        System.setProperty("yp.api.url", api.url)
        System.setProperty("yp.bos.endpoint", bos.endpoint)
        try {
            val activity = Robolectric.buildActivity(YPMainActivity::class.java).setup().get()
            val entries = listOf(R.id.home_camera_image_mine, R.id.tv_take_photo, R.id.home_camera_image_rxmh, R.id.home_camera_image_hbtx,
                R.id.home_txqw, R.id.home_gszh, R.id.home_add_shuiyin, R.id.iv_camera)
            // isShown is true only when the view and all of its ancestors are visible and attached
            // to a window.
            assertTrue(entries.all { activity.findViewById<View>(it).isShown })
            val root = activity.window.decorView
            // After setup the decor view has been laid out, and in native graphics mode drawing
            // gives real pixels.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

            // mapOf keeps its insertion order, so home is clicked last and the activity ends on
            // the home tab.
            val tabs = mapOf(R.id.tab_camera to YPHomeCameraFragment::class.java, R.id.tab_translation to YPTranslationFragment::class.java,
                R.id.tab_home to YPHomeFragment::class.java)
            tabs.forEach { (tab, fragment) ->
                activity.findViewById<View>(tab).performClick()
                ShadowLooper.idleMainLooper()
                assertTrue(fragment.isInstance(activity.supportFragmentManager.findFragmentById(R.id.fl_content)))
            }
            // The system's "manage space" button opens YPManageSpaceBaseActivity.
            assertEquals(YPManageSpaceBaseActivity::class.java.name, activity.applicationInfo.manageSpaceActivityName)
            // This only checks that the screen can be created and set up without throwing.
            Robolectric.buildActivity(YPManageSpaceBaseActivity::class.java).setup()
        } finally {
            api.stop()
            bos.stop()
        }
    }
}
