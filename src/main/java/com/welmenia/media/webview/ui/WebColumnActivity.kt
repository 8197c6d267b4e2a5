/*
 * WebColumnActivity loads the url extra into a WebView and hides the placeholder image once a page
 * finishes. It shares that url with the title extra or, when the extra is missing, with the page's
 * current title.
 */
package com.welmenia.media.webview.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.welmenia.media.base.BaseActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.webview.databinding.WebviewFragmentColumnBinding

class WebColumnActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = WebviewFragmentColumnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra loads an empty url.
        val url = intent.getStringExtra("url").orEmpty()
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                binding.placeholderImage.isVisible = false
            }
        }
        binding.webView.loadUrl(url)
        binding.btnShare.throttleClick {
            val title = intent.getStringExtra("title") ?: binding.webView.title
            // The title is read on each tap, so the fallback reflects the page shown at that
            // moment and may be null.
            shareContent(this@WebColumnActivity, null, 0, ShareModel(url, title, null, null))
        }
    }
}
