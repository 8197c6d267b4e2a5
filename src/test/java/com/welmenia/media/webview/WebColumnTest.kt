package com.welmenia.media.webview

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.tornerex.jianyang.BackendTest
import com.welmenia.media.webview.databinding.WebviewFragmentColumnBinding
import com.welmenia.media.webview.ui.WebColumnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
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
        val intent = route("/webview/column", "url" to url, "title" to "Column")
        val page = Robolectric.buildActivity(WebColumnActivity::class.java, intent).setup().get()
        val binding = WebviewFragmentColumnBinding.bind(page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals(url, shadowOf(binding.webView).lastLoadedUrl)
        assertTrue(binding.placeholderImage.isVisible)
        shadowOf(binding.webView).webViewClient.onPageFinished(binding.webView, url)
        assertFalse(binding.placeholderImage.isVisible)
        binding.btnShare.performClick()
        val shared = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Column\n$url", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
