// Stands in for the BOS Android SDK's upload progress callback.
package com.baidubce.services.bos.callback

abstract class BosProgressCallback<T> {
    /** [progress] of [total] bytes sent for [request]. */
    abstract fun onProgress(request: T, progress: Long, total: Long)
}
