/*
 * Shows short or long toasts on the Application context, so callers need no Activity; the calls
 * must come from a thread with a Looper.
 */
package com.yk.camera.excellentshooting.util

import android.widget.Toast

import com.yk.camera.excellentshooting.YPApplication

object YJToastUtils {
    fun showShort(text: String) {
        Toast.makeText(YPApplication.context, text, Toast.LENGTH_SHORT).show()
    }

    fun showLong(text: String) {
        Toast.makeText(YPApplication.context, text, Toast.LENGTH_LONG).show()
    }
}
