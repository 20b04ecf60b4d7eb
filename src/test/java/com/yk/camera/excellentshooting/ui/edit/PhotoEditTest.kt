/*
 * Tests the editor YPhotoEditBaseActivity with edit_type 1 for text, 2 for stickers, 3 for drawing
 * and 4 for watermark. Each test starts from a 200x100 PNG of one colour, with native graphics so
 * real pixels can be read back. Edits go through the real views. save() then taps save, expects
 * the success toast and a finished screen, and decodes the file named in the last media-scanner
 * broadcast, which must still be 200x100. Bitmap.at maps a point on an editing view back to an
 * image pixel, so saved output can be compared with where a touch landed.
 */
package com.yk.camera.excellentshooting.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yk.camera.excellentshooting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.math.min

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bg = Color.rgb(30, 60, 90)
    private val src = File(app.cacheDir, "src.png")

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The editor in [type] on a 200x100 image of colour bg, or on a missing file. */
    private fun open(type: Int, missing: Boolean = false): YPhotoEditBaseActivity {
        // With missing set, no file is written; the caller deletes src first, since the same path
        // is used for every open.
        if (!missing) src.outputStream().use {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(bg) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val i = Intent(app, YPhotoEditBaseActivity::class.java).putExtra("edit_type", type).putExtra("imageUri", src.path)
        return Robolectric.buildActivity(YPhotoEditBaseActivity::class.java, i).setup().get().also { idle() }
    }

    private fun tap(rv: RecyclerView, i: Int) {
        rv.scrollToPosition(i)
        idle()
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** Finger down at the first point, moves through the rest, up. */
    private fun touch(v: View, vararg p: Float) {
        // Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. The first pair of
        // coordinates goes down, each later pair moves, and a final up repeats the last point.
        for (i in p.indices step 2) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else 2, p[i], p[i + 1], 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 1, p[p.size - 2], p.last(), 0))
    }

    /** Taps save; the file it announced to the media scanner. */
    private fun save(a: YPhotoEditBaseActivity): Bitmap {
        a.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        // The newest scan broadcast names the saved file, and its data URI path is decoded
        // directly.
        val scan = shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        return BitmapFactory.decodeFile(scan.data!!.path).also { assertEquals(200 to 100, it.width to it.height) }
    }

    /** Pixel of this image-sized bitmap shown at view point (x, y) of v. */
    private fun Bitmap.at(v: View, x: Float, y: Float): Int {
        // The image is taken as fitted and centred in the view: s is the smaller scale ratio, and
        // the leftover space is split evenly. For example, a 400x400 view gives s = 2 and a
        // vertical offset of 100, so point (200, 200) maps to pixel (100, 50).
        val s = min(v.width / 200f, v.height / 100f)
        return getPixel(((x - (v.width - 200 * s) / 2) / s).toInt(), ((y - (v.height - 100 * s) / 2) / s).toInt())
    }

    /**
     * All pixels in row-major order, so index 0 is the top-left corner.
     */
    private fun Bitmap.pixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

    @Test
    fun textInChosenColourIsSaved() {
        val a = open(1)
        // Picks the third colour swatch, then confirms HIH with iv_sure. More than 20 pixels of
        // #FF7C4A must appear in the output, while pixel 0 keeps the background.
        tap(a.findViewById(R.id.recycler_view), 2)
        a.findViewById<EditText>(R.id.et_text_content).setText("HIH")
        a.findViewById<View>(R.id.iv_sure).performClick()
        val out = save(a).pixels()
        assertTrue(out.count { it == Color.parseColor("#FF7C4A") } > 20)
        assertEquals(bg, out[0])
    }

    @Test
    fun emptyTextIgnoredClearOnlyWhileTypingAndNoImageFails() {
        val a = open(1)
        val et = a.findViewById<EditText>(R.id.et_text_content)
        val v = a.findViewById<YPEditView>(R.id.crop_view)
        val source = BitmapFactory.decodeFile(src.path)
        fun click(id: Int) = a.findViewById<View>(id).performClick().also { idle() }
        // Confirming empty text leaves the bitmap equal to the source. With an empty field,
        // iv_clear keeps the confirmed text; with text still in the field, it resets the image to
        // the source.
        click(R.id.iv_sure)
        assertTrue(v.cropBitmap.sameAs(source))
        et.setText("HI")
        click(R.id.iv_sure)
        et.setText("")
        click(R.id.iv_clear)
        assertFalse(v.cropBitmap.sameAs(source))
        et.setText("x")
        click(R.id.iv_clear)
        assertTrue(v.cropBitmap.sameAs(source))

        src.delete()
        // Without an image file, save shows the failure toast and keeps the screen open.
        val b = open(1, missing = true)
        b.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
        assertFalse(b.isFinishing)
    }

    @Test
    fun watermarkIsDrawnSavedAndReloaded() {
        val a = open(4)
        // The watermark dialog's text is drawn onto the image. Some pixel in the lower right
        // quarter (x 100 to 199, y 50 to 99) must differ from the background, while (5, 5) stays
        // clear.
        a.findViewById<View>(R.id.tv_wate_matermark).performClick()
        val d = ShadowDialog.getLatestDialog()
        assertEquals("添加水印", d.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        d.findViewById<EditText>(R.id.et_dialog_content).setText("MARK")
        d.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        idle()
        assertFalse(d.isShowing)
        val out = save(a)
        assertTrue((100 until 200).any { x -> (50 until 100).any { out.getPixel(x, it) != bg } })
        assertEquals(bg, out.getPixel(5, 5))
    }

    @Test
    fun tenStickersThenRefusedAndDeleteFreesOne() {
        val a = open(2)
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view2)
        // Ten sticker taps are accepted with no toast and set the sticker_7 flag in yp_mmkv. An
        // eleventh tap shows the limit toast.
        for (i in 0..9) tap(rv, i)
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(app.getSharedPreferences("yp_mmkv", 0).getBoolean("sticker_7", false))
        tap(rv, 0)
        assertEquals("最多添加10张贴图", ShadowToast.getTextOfLatestToast())
        val v = a.findViewById<View>(R.id.sticker_view)
        // A touch 76 px left of and above the centre removes a sticker, so the next add passes and
        // the toast count stays at 1.
        touch(v, v.width / 2f - 76, v.height / 2f - 76)
        tap(rv, 0)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun dragMovesStickerAndHandleScalesDownToFloor() {
        val a = open(2)
        tap(a.findViewById(R.id.recycler_view2), 0)
        val v = a.findViewById<View>(R.id.sticker_view)
        val x = v.width / 2f
        val y = v.height / 2f
        // Dragging from the centre by (30, 20) moves the sticker with the finger.
        touch(v, x, y, x + 30, y + 20)
        // bottom right handle to half, then a tenth of its distance: 120 px to 60, 12 px refused
        touch(v, x + 106, y + 96, x + 68, y + 58, x + 37.6f, y + 27.6f)
        val out = save(a)
        // Red must show just inside the moved, shrunk sticker. Points further right, left of the
        // old centre and lower down must be background, which shows it moved and got smaller.
        val red = Color.rgb(229, 57, 53)
        assertEquals(red, out.at(v, x + 50, y + 20))
        assertEquals(bg, out.at(v, x + 75, y + 20))
        assertEquals(bg, out.at(v, x - 15, y))
        assertEquals(bg, out.at(v, x + 75, y + 65))
    }

    @Test
    fun strokeInColourAndWidthAndEraserRestoresImage() {
        val a = open(3)
        // The fourth colour and a seekbar width of 20 draw a horizontal stroke through the centre:
        // 8 px below the line is green, and 13 px below is background.
        tap(a.findViewById(R.id.recycler_view3), 3)
        a.findViewById<SeekBar>(R.id.seekbar).progress = 20
        val v = a.findViewById<YPDrawPaintView>(R.id.draw_paint_view)
        val x = v.width / 2f
        val y = v.height / 2f
        touch(v, x - 80, y, x + 80, y)
        val green = Color.parseColor("#71C297")
        assertEquals(green, v.cropBitmap.at(v, x, y + 8))
        assertEquals(bg, v.cropBitmap.at(v, x, y + 13))
        val eraser = a.findViewById<TextView>(R.id.tv_eraser)
        // The eraser toggle flips its label. Erasing the middle 80 px brings back the background
        // there, while the stroke at +60 px remains in the saved file.
        eraser.performClick()
        assertEquals("退出擦除", eraser.text)
        touch(v, x - 40, y, x + 40, y)
        eraser.performClick()
        assertEquals("擦除", eraser.text)
        val out = save(a)
        assertEquals(bg, out.at(v, x, y))
        assertEquals(green, out.at(v, x + 60, y))
    }
}
