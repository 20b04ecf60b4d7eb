package com.yk.camera.excellentshooting.util

import android.os.SystemClock
import android.view.View

object YJRxUtils {
    /** A second click on the same view within this time is ignored. */
    private const val INTERVAL = 500L

    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= INTERVAL) {
                last = now
                onEvent.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
