/*
 * Hosts three tab fragments in one container, and each tab click replaces the container's fragment
 * with a newly created instance. The home tab is added only on a fresh start; after recreation the
 * fragment manager restores the fragment that was showing.
 */
package com.yk.camera.excellentshooting.ui.main

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.ui.camera.YPHomeCameraFragment
import com.yk.camera.excellentshooting.ui.home.YPHomeFragment
import com.yk.camera.excellentshooting.ui.translation.YPTranslationFragment

/**
 * The start: the home screen, with the camera and the translation as two more tabs.
 */
class YPMainActivity : YPBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initV(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) showTab(YPHomeFragment())
        findViewById<TextView>(R.id.tab_home).setOnClickListener { showTab(YPHomeFragment()) }
        findViewById<TextView>(R.id.tab_camera).setOnClickListener { showTab(YPHomeCameraFragment()) }
        findViewById<TextView>(R.id.tab_translation).setOnClickListener { showTab(YPTranslationFragment()) }
    }

    override fun initD() {
    }

    private fun showTab(fragment: Fragment) {
        // replace removes the previous fragment, so a tab's state is not kept once another tab is
        // shown.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }
}
