/*
 * WebColumnTest opens WebColumnActivity by route with url and title extras and checks that the
 * WebView loaded the url while the placeholder still shows. It then fires onPageFinished on the
 * client itself and expects the placeholder to be hidden and the shared text to be the title, a
 * newline and the url.
 */
package com.welmenia.media.webview

import com.tornerex.jianyang.BackendTest
import com.welmenia.media.webview.databinding.WebviewFragmentColumnBinding
import com.welmenia.media.webview.ui.WebColumnActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebColumnTest : BackendTest() {

    @Test
    fun routeOpensTheColumnOnItsUrlAndSharesIt() {
        val page = open<WebColumnActivity>("/webview/column", "url" to "http://c/1", "title" to "Column").get()
        val binding = WebviewFragmentColumnBinding.bind(content(page))
        assertEquals(listOf("http://c/1", true), listOf(shadowOf(binding.webView).lastLoadedUrl) + shown(binding.placeholderImage))
        shadowOf(binding.webView).webViewClient.onPageFinished(binding.webView, "http://c/1")
        binding.btnShare.performClick()
        assertEquals(listOf(false, "Column\nhttp://c/1"), shown(binding.placeholderImage) + shared(page))
    }
}
