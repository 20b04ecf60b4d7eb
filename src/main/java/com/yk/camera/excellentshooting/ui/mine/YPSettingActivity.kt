/*
 * Builds the settings screen: a back button, a feedback dialog and an update check. Both requests
 * run in lifecycleScope coroutines and end in showAnswer, which turns any YPCommonResultData into
 * one short toast.
 */
package com.yk.camera.excellentshooting.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.camera.repository.datasource.DataSource

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.model.YPCommonResultData
import com.yk.camera.excellentshooting.model.YPFeedback
import com.yk.camera.excellentshooting.model.YPUpdateRequest
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.ui.edit.YPEditContentDialog
import com.yk.camera.excellentshooting.util.YJStatusBarUtil
import com.yk.camera.excellentshooting.util.YJToastUtils

import kotlinx.coroutines.launch

/**
 * Settings: feedback and the update check, each answered with a toast.
 */
class YPSettingActivity : YPBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_yp_setting
    }

    override fun initD() {
    }

    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            val dialog = YPEditContentDialog(this, "意见反馈", "请输入您的意见或建议")
            dialog.setConfirmListen(object : YPEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    // Input that is empty or only whitespace is refused before any request is
                    // made.
                    if (content.isBlank()) {
                        YJToastUtils.showShort("反馈内容不能为空")
                    } else {
                        // The identity lambda shows the reply's data as the toast text, so
                        // feedback's success data is a String.
                        lifecycleScope.launch { showAnswer(DataSource().feedback(YPFeedback(content))) { it } }
                    }
                }
            })
            dialog.show()
        }

        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            @Suppress("DEPRECATION")
            val request = YPUpdateRequest(packageName, packageManager.getPackageInfo(packageName, 0).versionCode)
            lifecycleScope.launch {
                // A success reports either the new version name or that the app is current.
                showAnswer(DataSource().getUpdateStatu(request)) { if (it.update) "发现新版本 " + it.versionName else "已是最新版本" }
            }
        }
    }

    /**
     * The when is an expression, so it must cover every result subtype: Success goes through text,
     * Error shows the exception message, and a null ErrorMessage message shows as the text null.
     */
    private fun <T> showAnswer(result: YPCommonResultData<T>, text: (T) -> String) {
        YJToastUtils.showShort(
            when (result) {
                is YPCommonResultData.Success -> text(result.data)
                is YPCommonResultData.Error -> "请求失败：" + result.exception.message
                is YPCommonResultData.ErrorMessage -> result.message.toString()
            }
        )
    }
}
