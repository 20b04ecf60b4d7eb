// Stands in for the analytics SDK's event call: the event is only logged.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, event: String) {
        Log.i("MobclickAgent", "${context.packageName}: $event")
    }
}
