/*
 * Reads title and url from the intent: the title fills the header, and the url loads in a WebView
 * with JavaScript enabled. Setting a WebViewClient keeps link navigation inside this WebView.
 */
package com.yk.camera.excellentshooting.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity

/**
 * Web page opened by H5Helper: the title from `title`, the page from `url`.
 */
class YPH5Activity : YPBaseActivity() {

    override fun setLayoutId(): Int = R.layout.yp_activity_h5

    @SuppressLint("SetJavaScriptEnabled")
    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(H5Helper.ARG_TITLE)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(H5Helper.ARG_URL) ?: "")
    }

    override fun initD() {
        // Back closes the page.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
