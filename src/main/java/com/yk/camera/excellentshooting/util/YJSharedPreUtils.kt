/*
 * Stores typed settings and Gson lists in the yp_config preferences through one lazily created
 * instance. The runtime type of the value or default picks the typed getter and setter, and any
 * other type is stored through toString.
 */
package com.yk.camera.excellentshooting.util

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.camera.excellentshooting.YPApplication

class YJSharedPreUtils private constructor() {
    /**
     * Looked up on each access, so YPApplication.context must be set first.
     */
    val sp: SharedPreferences get() = YPApplication.context.getSharedPreferences("yp_config", Context.MODE_PRIVATE)

    /** The stored value of the default's type, or the default when the key is absent. */
    fun getParam(key: String, default: Any): Any {
        // A key stored with another type makes the typed getter throw ClassCastException, for
        // example reading with an Int default a value stored as a Long.
        return when (default) {
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString())!!
        }
    }

    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The list stored as JSON under key, empty when there is none. */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        val json = sp.getString(key, null) ?: return mutableListOf()
        // Because T is reified, the TypeToken carries the real element type, so Gson builds T
        // objects.
        return Gson().fromJson(json, object : TypeToken<MutableList<T>>() {}.type)
    }

    fun <T> setDataList(key: String, list: List<T>) {
        sp.edit().putString(key, Gson().toJson(list)).apply()
    }

    companion object {
        @Volatile
        private var instance: YJSharedPreUtils? = null

        fun getInstance(): YJSharedPreUtils {
            // Double-checked locking on the volatile field creates exactly one instance, even
            // under concurrent first calls.
            return instance ?: synchronized(this) { instance ?: YJSharedPreUtils().also { instance = it } }
        }
    }
}
