/*
 * Launches several screens with a one-photo Photo extra and checks two shared behaviours. First,
 * the top bar's top padding is added on top of its 48 dp height. Second, the back control finishes
 * the screen. Each screen is given the same intent and is checked in turn, with its class name
 * labelling any failure.
 */
package com.yk.camera.excellentshooting.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dao.Photo
import com.yk.camera.excellentshooting.ui.camera.YPSelectPictureBaseVMActivity
import com.yk.camera.excellentshooting.ui.home.FormatConversionActivity
import com.yk.camera.excellentshooting.ui.home.PhotoFormatListActivity
import com.yk.camera.excellentshooting.ui.home.QSMScanSaveActivity
import com.yk.camera.excellentshooting.ui.mine.YPSettingActivity
import com.yk.camera.excellentshooting.ui.webview.YPH5Activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TopBarTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun paddedBarsGrowByTheStatusBarAndBackClosesTheScreen() {
        val photos = Photo().apply { setTitle("doc"); setPaths(mutableListOf("/none.png")) }
        // 48 dp in pixels at the test density. For example, at density 1.5 this is 72, so a 30 px
        // padding must give a 102 px bar.
        val barHeight = (48 * app.resources.displayMetrics.density).toInt()
        listOf(
            Triple(PhotoFormatListActivity::class.java, R.id.rl_top, R.id.iv_back),
            Triple(FormatConversionActivity::class.java, R.id.rl_top, R.id.iv_back),
            Triple(QSMScanSaveActivity::class.java, R.id.rl_top, R.id.iv_back),
            Triple(YPSettingActivity::class.java, R.id.rl_top, R.id.iv_back),
            Triple(YPSelectPictureBaseVMActivity::class.java, R.id.rl, R.id.iv_close),
            Triple(YPH5Activity::class.java, null, R.id.iv_back)
        ).forEach { (screen, bar, back) ->
            val activity: Activity = Robolectric.buildActivity(screen, Intent(app, screen).putExtra("photos", photos)).setup().get()
            // The web screen has null as its bar id, so it is only checked for closing.
            bar?.let {
                val view = activity.findViewById<View>(it)
                assertTrue(view.paddingTop > 0)
                // The height must equal the bar height plus the padding, so the padding extends
                // the bar instead of squeezing its content.
                assertEquals(screen.simpleName, barHeight + view.paddingTop, view.height)
            }
            activity.findViewById<View>(back).performClick()
            // scan-save asks first
            if (screen == QSMScanSaveActivity::class.java) ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
            assertTrue(screen.simpleName, activity.isFinishing)
        }
    }
}
