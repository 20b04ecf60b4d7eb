/*
 * Tells whether a date falls on the current calendar day by comparing year and day of year in the
 * default time zone.
 */
package com.yk.camera.excellentshooting.util

import java.util.Calendar
import java.util.Date

object YJDateUtil {
    fun isToday(date: Date): Boolean {
        val day = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
