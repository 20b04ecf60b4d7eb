/*
 * Robolectric tests for the app's popup and dialog classes, each shown on top of the web screen
 * that h5() opens through H5Helper. h5 also checks that launch path: it captures the intent
 * H5Helper starts, builds the web activity from it, and asserts the title and loaded URL before
 * returning the activity. Dialog fragments are added through queued transactions, so tests that
 * show them call idle() before reading their views. The last test round-trips an album bean
 * through a Parcel.
 */
package com.yk.camera.excellentshooting.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.home.YPDiaFragment
import com.yk.camera.excellentshooting.ui.translation.YPhotoAlbumBean
import com.yk.camera.excellentshooting.ui.translation.YProgressDialog
import com.yk.camera.excellentshooting.ui.webview.H5Helper
import com.yk.camera.excellentshooting.ui.webview.YPH5Activity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * Runs every task queued on the paused main looper, which is where fragment transactions and
     * posted UI work wait under Robolectric.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // H5Helper opens the web page; it hosts the dialogs
    private fun h5(): FragmentActivity {
        val host = Robolectric.setupActivity(Activity::class.java)
        H5Helper.showWeb(host, "http://127.0.0.1/h", "帮助", 2)
        // showWeb only starts an intent on the host. Robolectric records that intent instead of
        // launching it, so the test reads it back here and builds the target activity itself.
        val i = shadowOf(host).nextStartedActivity
        // The last argument of showWeb arrives as the "type" extra; 0 is the fallback, so a
        // missing extra would fail this check.
        assertEquals(2, i.getIntExtra("type", 0))
        // setup() drives create, start and resume, so the layout and its views exist for the
        // lookups that follow.
        val a = Robolectric.buildActivity(YPH5Activity::class.java, i).setup().get()
        assertEquals("帮助", a.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("http://127.0.0.1/h", shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        return a
    }

    @Test
    fun popupReportsEachItemAndChecksOnlyTheDefault() {
        val a = h5()
        val popup = YPopup(a)
        val got = mutableListOf<Int>()
        popup.setCallBack(object : YPopup.CallBack {
            override fun onClick(size: Int) { got += size }
        })
        // The background must be built from the popup's own drawable resource; the cast fails if
        // it is any other drawable type.
        assertEquals(R.drawable.yp_popup_bg, shadowOf(popup.background as BitmapDrawable).createdFromResId)
        val items = listOf(R.id.popup_Jigsaw_one, R.id.popup_Jigsaw_two, R.id.popup_Jigsaw_three, R.id.popup_Jigsaw_four, R.id.popup_Jigsaw_five, R.id.popup_Jigsaw_six)
            .map { popup.contentView.findViewById<CheckedTextView>(it) }
        val anchor = a.findViewById<View>(R.id.tv_title)
        // Each item shows the popup twice before the click, which checks that a repeated
        // showPopupWindow leaves the popup showing instead of toggling it off.
        for (v in items) {
            popup.showPopupWindow(anchor)
            popup.showPopupWindow(anchor)
            assertTrue(popup.isShowing)
            // A click both reports the item and closes the popup; the six items report 1 through 6
            // in list order.
            v.performClick()
            assertFalse(popup.isShowing)
        }
        assertEquals(listOf(1, 2, 3, 4, 5, 6), got)
        // Checks the fourth item, then asks for 7, which is past the six items. The expected
        // states show that the out-of-range call leaves item four as the only checked one.
        popup.setDefaultCheck(4)
        popup.setDefaultCheck(7)
        assertEquals(listOf(false, false, false, true, false, false), items.map { it.isChecked })
    }

    @Test
    fun puzzleDialogTextByStepAndButtonsCallThenDismiss() {
        val a = h5()
        val calls = mutableListOf<String>()
        // The step passed to the constructor picks the message text; steps 1 and 2 each have their
        // own text.
        for ((step, text) in listOf(1 to "拼接的长图还未保存，是否看视频保存？", 2 to "是否观看视频保存至本地？")) {
            for (button in listOf(R.id.dialog_puzzle_cancel, R.id.dialog_puzzle_sure)) {
                // A fresh dialog is made for each button because a click dismisses it. Cancel then
                // sure for each step gives the c, a, c, a sequence asserted below.
                val d = YPuzzleDialog(a, step)
                d.setOnSureListener(object : YPuzzleDialog.OnClickListener {
                    override fun onClickCancel() { calls += "c" }
                    override fun onClickAgree() { calls += "a" }
                })
                d.show()
                assertEquals(text, d.findViewById<TextView>(R.id.dialog_puzzle_content).text)
                d.findViewById<View>(button).performClick()
                assertFalse(d.isShowing)
            }
        }
        assertEquals(listOf("c", "a", "c", "a"), calls)
    }

    @Test
    fun diaFragmentShowsItsTextOrTheDefaultAndAgainAfterDismiss() {
        val fm = h5().supportFragmentManager
        // requireView throws if the fragment has no view yet, which is why each read follows
        // idle().
        fun text(f: YPDiaFragment) = f.requireView().findViewById<TextView>(R.id.tvMessage).text.toString()
        val plain = YPDiaFragment.newInstance()
        plain.show(fm, "plain")
        idle()
        // Shown with only a tag, the fragment falls back to its default loading text.
        assertEquals("加载中…", text(plain))
        plain.dismiss()
        val f = YPDiaFragment.newInstance()
        // This show overload takes a string resource and displays it as the message.
        f.show(fm, R.string.saving)
        idle()
        assertEquals("保存中…", text(f))
        // Showing again while already added must not add a second copy; the count of YPDiaFragment
        // instances in the manager stays at 1.
        f.show(fm, R.string.saving)
        idle()
        assertTrue(f.isAdded)
        assertEquals(1, fm.fragments.count { it is YPDiaFragment })
        f.dismiss()
        idle()
        assertFalse(f.isAdded)
        // After dismiss, the same instance can be shown again.
        f.show(fm, R.string.saving)
        idle()
        assertTrue(f.isAdded)
        // Cancelling the dialog directly, instead of calling dismiss, must also leave the fragment
        // able to show again.
        f.requireDialog().cancel()
        idle()
        f.show(fm, R.string.saving)
        idle()
        assertTrue(f.isAdded)
    }

    @Test
    fun progressDialogShowsCountOrOnlyTheSpinner() {
        val a = h5()
        val d = YProgressDialog(a)
        d.showDialog(a.supportFragmentManager)
        idle()
        // Called after idle so the view exists. 3 of 10 appears as the text 3/10 and as progress 3
        // on the bar.
        d.updateProgress(3, 10)
        val v = d.requireView()
        assertEquals("3/10", v.findViewById<TextView>(R.id.tv_current_progress).text)
        assertEquals(3, v.findViewById<ProgressBar>(R.id.scan_progressbar).progress)
        // A second constructor argument of 1 switches to spinner-only mode: only the circular bar
        // stays visible, and the count bar, text and close button are gone.
        val spin = YProgressDialog(a, 1)
        spin.showDialog(a.supportFragmentManager)
        idle()
        val ids = listOf(R.id.progressBar_cirle, R.id.scan_progressbar, R.id.tv_current_progress, R.id.iv_close)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), ids.map { spin.requireView().findViewById<View>(it).visibility })
    }

    @Test
    fun albumBeanSurvivesParcel() {
        val bean = YPhotoAlbumBean("/a.jpg", true, false, "a", "2024-01-02", "jpg", mutableListOf("/a.jpg", "/b.png"), "t")
        // The parcel is written, then rewound to position 0 so createFromParcel reads from the
        // start. Equality afterwards shows that the fields compared by equals, including the path
        // list, come back in the order they were written.
        val p = Parcel.obtain().apply { bean.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(bean, YPhotoAlbumBean.createFromParcel(p))
    }
}
