/*
 * Holds two helpers: a connectivity check based on the active network's connected flag, and
 * safeApiCall, which turns any thrown Exception into Error.
 */
package com.yk.camera.excellentshooting.util

import android.content.Context
import android.net.ConnectivityManager

import com.yk.camera.excellentshooting.model.YPCommonResultData

@Suppress("DEPRECATION")
fun Context.isInternetAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the value is null, which compares false.
    return manager.activeNetworkInfo?.isConnected == true
}

/** Runs the call; an exception becomes Error. */
suspend fun <T : Any?> safeApiCall(call: suspend () -> YPCommonResultData<T>): YPCommonResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        YPCommonResultData.Error(e)
    }
}
