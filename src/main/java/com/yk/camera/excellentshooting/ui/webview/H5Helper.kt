/*
 * Opens YPH5Activity. It puts the url, title and type into an Intent under the constant keys
 * below.
 */
package com.yk.camera.excellentshooting.ui.webview

import android.content.Context
import android.content.Intent

object H5Helper {

    fun showWeb(context:Context?, url:String?, title:String?, type:Int=0) {
        var intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        // A null context throws here; type is 0 when not passed.
        intent.setClass(context!!, YPH5Activity::class.java)
        context.startActivity(intent)
    }

    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"
}
