package com.welmenia.media.webview

import android.view.LayoutInflater
import com.tornerex.jianyang.BackendTest
import com.welmenia.media.webview.databinding.WebviewFragmentColumnBinding
import com.welmenia.media.webview.ui.WebColumnActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebColumnTest : BackendTest() {

    @Test
    fun bindingInflatesAndNamesAMissingView() {
        val binding = WebviewFragmentColumnBinding.inflate(LayoutInflater.from(app))
        assertEquals(binding.btnShare, binding.ivShareImage.parent)
        binding.root.removeView(binding.webView)
        val error = runCatching { WebviewFragmentColumnBinding.bind(binding.root) }.exceptionOrNull()
        assertEquals("Missing required view with ID: com.tornerex.jianyang:id/webView", error?.message)
    }

    @Test
    fun routeOpensTheColumnOnItsUrlAndSharesIt() {
        val url = server.url("/column").toString()
        val page = route<WebColumnActivity>("/webview/column", "url" to url, "title" to "Column").setup().get()
        val binding = WebviewFragmentColumnBinding.bind(content(page))
        assertEquals(url, shadowOf(binding.webView).lastLoadedUrl)
        assertEquals(listOf(true), shown(binding.placeholderImage))
        shadowOf(binding.webView).webViewClient.onPageFinished(binding.webView, url)
        assertEquals(listOf(false), shown(binding.placeholderImage))
        binding.btnShare.performClick()
        assertEquals("Column\n$url", sharedText(page))
    }
}
