package com.yk.camera.excellentshooting.util

import android.content.Context

import com.yk.camera.excellentshooting.YPApplication

/**
 * Key-value store. MMKV's native library does not load on the JVM, so the values live in
 * SharedPreferences.
 */
object YJMmkvUtil {
    private val kv get() = YPApplication.context.getSharedPreferences("yp_mmkv", Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = kv.getBoolean(key, false)

    fun getLong(key: String): Long = kv.getLong(key, 0L)

    fun set(key: String, value: Any) {
        val editor = kv.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
