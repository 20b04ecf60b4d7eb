/*
 * Tests the photo picker YPSelectPictureBaseVMActivity over a MediaProvider that setUp fills with
 * four image rows. The list shows the usable photos in reverse order of insertion, so b.PNG comes
 * before a.jpg. For type 1, a camera tile with an empty url sits at position 0, so b.PNG's
 * position depends on the type. The test class registers itself on the default EventBus to record
 * the string events the picker posts, and unregisters after each test.
 */
package com.yk.camera.excellentshooting.ui.camera

import android.Manifest.permission.*
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yk.camera.excellentshooting.MediaProvider
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.adapter.YPChoosePicAdapter
import com.yk.camera.excellentshooting.ui.crop.YPCropBaseActivity
import com.yk.camera.excellentshooting.ui.edit.YPhotoEditBaseActivity
import com.yk.camera.excellentshooting.ui.huoshan.ac.YPHSRxmhPictureHcActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectPictureTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val posted = mutableListOf<String>()
    private lateinit var media: MediaProvider

    /**
     * Receives every String event posted while this test is registered; the picker's "111" lands
     * here.
     */
    @Subscribe
    fun onEvent(s: String) {
        posted += s
    }

    private fun path(n: String) = File(app.filesDir, n).path

    /**
     * Writes the file so it exists on disk and returns its path; path() alone names a file that is
     * never created.
     */
    private fun file(n: String) = path(n).also { File(it).writeText(n) }

    @Before
    fun setUp() {
        // Storage permissions are granted before any screen opens.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // a missing file and a gif are left out
        media = MediaProvider.register(file("a.jpg"), file("b.PNG"), path("gone.jpg"), file("c.gif"))
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /**
     * One second of looper time lets loading and list layout finish before items are looked up.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun open(type: Int, toGallery: Boolean = false): Activity {
        val i = Intent(app, YPSelectPictureBaseVMActivity::class.java).putExtra("type", type).putExtra("isCameraToGallery", toGallery)
        return Robolectric.buildActivity(YPSelectPictureBaseVMActivity::class.java, i).setup().get().also { idle() }
    }

    /**
     * Throws if the row at pos has no view holder, meaning it is not laid out.
     */
    private fun item(a: Activity, pos: Int) = a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(pos)!!.itemView

    private fun sure(a: Activity) {
        a.findViewById<View>(R.id.tv_sure).performClick()
        idle()
    }

    @Test
    fun confirmHandsTheChosenPathOnByType() {
        // Each row lists the picker type, the expected next screen, the extra key and value it
        // must carry, and whether "111" is posted. For example, type 12 opens the crop screen with
        // crop_type 9, and type 16 opens the editor with edit_type 4.
        listOf(
            listOf(1, YPHSRxmhPictureHcActivity::class.java, "type", 1, true),
            listOf(11, YPCropBaseActivity::class.java, "crop_type", 1, false),
            listOf(12, YPCropBaseActivity::class.java, "crop_type", 9, false),
            listOf(13, YPhotoEditBaseActivity::class.java, "edit_type", 1, false),
            listOf(16, YPhotoEditBaseActivity::class.java, "edit_type", 4, false),
            listOf(7, YPPictureHcBaseActivity::class.java, "type", 7, true)
        ).forEach { (type, target, key, value, event) ->
            posted.clear()
            val a = open(type as Int, true)
            // Type 1 puts the camera tile at 0, so b.PNG is at 1; for the other types it is first.
            item(a, if (type == 1) 1 else 0).performClick()
            sure(a)
            val next = shadowOf(a).nextStartedActivity
            assertEquals((target as Class<*>).name, next.component!!.className)
            assertEquals(value, next.getIntExtra(key as String, -1))
            assertEquals(path("b.PNG"), next.getStringExtra("imageUri"))
            // Types 1 and 7 post "111" on confirm; other types post nothing.
            assertEquals(if (event == true) listOf("111") else listOf(), posted)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun tapChoosesOnePhotoAloneAndTapAgainClearsIt() {
        val a = open(2)
        fun chosen(pos: Int) = item(a, pos).findViewById<View>(R.id.v_choose).visibility == View.VISIBLE
        // Choosing a second photo clears the first, so at most one is marked. Tapping the marked
        // one clears it and leaves nothing to confirm.
        item(a, 0).performClick()
        idle()
        item(a, 1).performClick()
        idle()
        assertFalse(chosen(0))
        assertTrue(chosen(1))
        item(a, 1).performClick()
        idle()
        assertFalse(chosen(1))
        sure(a)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        // Confirming with no choice starts nothing and only shows the toast.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun cameraResultIsInsertedAndReloadedDroppingTheChoice() {
        val a = open(1)
        item(a, 1).performClick()
        idle()
        // Tapping the tile at 0 starts the capture screen for a result, with isTake set.
        item(a, 0).performClick()
        val cam = shadowOf(a).nextStartedActivityForResult
        assertEquals(YPTakeCamBaseActivity::class.java.name, cam.intent.component!!.className)
        assertTrue(cam.intent.getBooleanExtra("isTake", false))
        val shot = file("shot.jpg")
        // A returned imageUri is inserted into the media provider at once. The list then reloads
        // with the shot right after the tile, and the earlier choice of b.PNG is dropped.
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot))
        assertEquals(shot, media.rows.last().getAsString(MediaStore.Images.Media.DATA))
        idle()
        val adapter = a.findViewById<RecyclerView>(R.id.rv).adapter as YPChoosePicAdapter
        assertEquals(listOf("", shot, path("b.PNG"), path("a.jpg")), adapter.data.map { it.url })
        sure(a)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
    }
}
