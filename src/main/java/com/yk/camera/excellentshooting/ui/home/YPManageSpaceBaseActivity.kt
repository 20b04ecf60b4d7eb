/*
 * Activity that shows the manage-space layout and leaves both initialization hooks empty.
 */
package com.yk.camera.excellentshooting.ui.home

import android.os.Bundle

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity

class YPManageSpaceBaseActivity : YPBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_manage_space_base
    }

    override fun initV(savedInstanceState: Bundle?) {
    }

    override fun initD() {
    }
}
