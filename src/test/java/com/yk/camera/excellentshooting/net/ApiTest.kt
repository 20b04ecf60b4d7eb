/*
 * Tests the network layer against a local ApiServer, first by calling DataSource directly and then
 * through the translation tab and the settings screen. JUnit makes a new instance, and so a new
 * server, for each test. Its URL goes into the yp.api.url system property before the test, and the
 * server is stopped afterwards. Stopping it partway through a test is how the failure paths are
 * reached. UI requests finish off the test thread, so results are awaited by pumping the main
 * looper and sleeping until the expected text or toast appears.
 */
package com.yk.camera.excellentshooting.net

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.camera.core.ImageCapture

import app.camera.repository.datasource.DataSource

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.model.YPCommonResultData.Error
import com.yk.camera.excellentshooting.model.YPCommonResultData.ErrorMessage
import com.yk.camera.excellentshooting.model.YPCommonResultData.Success
import com.yk.camera.excellentshooting.model.YPFeedback
import com.yk.camera.excellentshooting.model.YPUpdateBean
import com.yk.camera.excellentshooting.model.YPUpdateRequest
import com.yk.camera.excellentshooting.ui.main.YPMainActivity
import com.yk.camera.excellentshooting.ui.mine.YPSettingActivity
import com.yk.camera.excellentshooting.ui.translation.YPTranslationFragment

import java.io.File
import java.io.IOException
import java.time.Duration

import kotlinx.coroutines.runBlocking

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import standin.ApiServer

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val server = ApiServer()
    private val app = "com.yk.camera.excellentshooting"

    @Before
    fun point() {
        // Publishes this instance's server address before each test through a system property.
        System.setProperty("yp.api.url", server.url)
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls up to 200 times. Each round advances the main looper by 10 ms and sleeps 50 ms so
     * background work can post its toast, about 10 s in all. The final assert then reports the
     * last toast seen.
     */
    private fun waitForToast(text: String) {
        repeat(200) {
            if (ShadowToast.getTextOfLatestToast() == text) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(50)
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Builds the multipart request the translation call takes: a "from" field of "auto" and an
     * image part named a.jpg holding the given number of zero bytes. runBlocking waits for the
     * suspend call to finish.
     */
    private fun translate(to: String, bytes: Int) = runBlocking {
        DataSource().getTranslation(to, hashMapOf("from" to RequestBody.create(MediaType.parse("text/plain"), "auto")),
            MultipartBody.Part.createFormData("image", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), ByteArray(bytes))))
    }

    @Test
    fun translationAnswersEachCode() {
        // The success text echoes the language, file name, byte count and from field. An empty
        // image and an unknown language each give an ErrorMessage. A stopped server surfaces as a
        // thrown IOException instead of a result.
        assertEquals("[en] a.jpg (5 bytes) from=auto", (translate("en", 5) as Success).data.sumDst)
        assertEquals(ErrorMessage("failed to translation"), translate("en", 0))
        assertEquals(ErrorMessage("unsupported language: x1"), translate("x1", 5))
        server.stop()
        assertTrue(runCatching { translate("en", 5) }.exceptionOrNull() is IOException)
    }

    @Test
    fun updateAndFeedbackAnswerEachCode() = runBlocking {
        // Version 1 gets true with 1.2 and version 2 gets false with 1.2. An unknown package
        // becomes an Error whose message is a fixed prefix joined directly to the server's text.
        assertEquals(Success(YPUpdateBean(true, "1.2")), DataSource().getUpdateStatu(YPUpdateRequest(app, 1)))
        assertEquals(Success(YPUpdateBean(false, "1.2")), DataSource().getUpdateStatu(YPUpdateRequest(app, 2)))
        assertEquals("Failed to adunknown package: x", (DataSource().getUpdateStatu(YPUpdateRequest("x", 1)) as Error).exception.message)
        // Accepted feedback is recorded by the server, and blank text is refused with an Error.
        // After stop, the call returns an Error wrapping an IOException instead of throwing.
        assertEquals(Success("感谢您的反馈"), DataSource().feedback(YPFeedback("good")))
        assertEquals(listOf("good"), server.feedbacks)
        assertEquals("Failed to get feedbackfeedback is empty", (DataSource().feedback(YPFeedback(" ")) as Error).exception.message)
        server.stop()
        assertTrue((DataSource().feedback(YPFeedback("good")) as Error).exception is IOException)
    }

    @Test
    fun translationTabShowsTheAnswer() {
        // Tapping the tab puts YPTranslationFragment into the content frame once the looper runs.
        val activity = Robolectric.buildActivity(YPMainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_translation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = activity.supportFragmentManager.findFragmentById(R.id.fl_content) as YPTranslationFragment
        val photo = File(activity.cacheDir, "t.jpg").apply { writeBytes(ByteArray(7)) }
        // Feeding a saved-image result straight into the fragment's callback skips the camera; the
        // 7-byte file shows up in the echoed answer.
        tab.savedCallback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(photo)))
        val answer = activity.findViewById<TextView>(R.id.tv_translation)
        // Waits up to 100 rounds of 50 ms for the answer text to arrive from the background
        // request.
        repeat(100) { if (answer.text.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals("[en] t.jpg (7 bytes) from=auto", answer.text.toString())
        server.stop()
        // With the server stopped, the same path ends in the failure toast instead.
        tab.savedCallback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(photo)))
        waitForToast("翻译失败")
    }

    @Test
    fun settingsSendsFeedbackAndChecksForUpdates() {
        val activity = Robolectric.buildActivity(YPSettingActivity::class.java).setup().get()
        // Blank feedback is rejected at once with a toast, so only the second, non-blank text
        // reaches the server.
        for (text in listOf(" ", "很好用")) {
            activity.findViewById<View>(R.id.tv_feedback).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_dialog_content).setText(text)
            dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
            if (text == " ") assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        }
        waitForToast("感谢您的反馈")
        assertEquals(listOf("很好用"), server.feedbacks)
        // The toast from the update check carries the version from the server's answer.
        activity.findViewById<View>(R.id.tv_update).performClick()
        waitForToast("发现新版本 1.2")
    }
}
