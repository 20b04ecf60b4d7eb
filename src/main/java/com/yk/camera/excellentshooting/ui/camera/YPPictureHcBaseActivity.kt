/*
 * Loads the "imageUri" string extra into iv_picture with Glide, and the back button finishes. The
 * class is open so other screens can reuse it.
 */
package com.yk.camera.excellentshooting.ui.camera

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity

/**
 * Shows the picture it receives as "imageUri".
 */
open class YPPictureHcBaseActivity : YPBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.yp_activity_picture
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Glide loads the image off the main thread and fills the view when it is ready.
        Glide.with(this).load(intent.getStringExtra("imageUri")).into(findViewById<ImageView>(R.id.iv_picture))
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
