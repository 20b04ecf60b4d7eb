/*
 * Outcome of a call: Success wraps the data, Error an exception, and ErrorMessage an optional
 * text.
 */
package com.yk.camera.excellentshooting.model

sealed class YPCommonResultData<out T : Any?> {
    data class Success<out T : Any?>(val data: T) : YPCommonResultData<T>()
    data class Error(val exception: Exception) : YPCommonResultData<Nothing>()
    data class ErrorMessage(val message: String?) : YPCommonResultData<Nothing>()
}
