/*
 * LiveDetailTest drives LivingDetailActivity against the mock backend. live registers a lives
 * body, and openLive opens the /news/live route and binds the page's layout. The tests cover the
 * empty-then-retry path, a playing video live with its tabs, share and pause, and collecting and
 * commenting while signed out.
 */
package com.welmenia.media.news

import android.view.View
import com.google.gson.Gson
import com.tornerex.jianyang.BackendTest
import com.tornerex.jianyang.BuildConfig
import com.welmenia.media.global.Configuration
import com.welmenia.media.login.SignIn
import com.welmenia.media.news.databinding.NewsActivityLiveBinding
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LiveDetailTest : BackendTest() {
    /**
     * Map plus places the fields after the defaults, so a field with the same key overrides its
     * default.
     */
    private fun live(id: String, vararg fields: Pair<String, Any?>) = responses.set("/lives/$id", Gson().toJson(mapOf("id" to id,
        "liveStatus" to "2", "stream" to "s.m3u8", "isComment" to true, "shareUrl" to "http://s/1") + fields))

    private fun openLive(id: String = "1") =
        open<LivingDetailActivity>("/news/live", "liveId" to id).let { it to NewsActivityLiveBinding.bind(content(it.get())) }

    @Test
    fun startsWithTheConfigThenLoadsByRouteIntoEmptyOrOnRetryContent() {
        // The trailing space in the log entry means the request body was empty.
        waitUntil { "GET /config ${BuildConfig.TENANT_ID} " in log && Configuration.getInstance().copyrightNotice == "C" }
        val b = openLive("7").second
        // There is no /lives/7 entry yet, so the GET gets a 404 and the page shows empty.
        assertEquals("empty", b.stateLayout.status)
        live("7", "isGraphic" to true)
        // The last child is the state view that StateLayout added, and tapping it reloads the
        // page.
        b.stateLayout.getChildAt(b.stateLayout.childCount - 1).performClick()
        waitUntil { b.stateLayout.status == "content" }
        // isGraphic shows topImage instead of the player.
        assertEquals(listOf(false, true), shown(b.videoPlayer, b.topImage))
    }

    @Test
    fun videoLivePlaysWithItsAudienceTabsAndShareAndPausesInTheBackground() {
        responses["/comments?contentId=1&type=3"] = """[{"content":"C1"}]"""
        live("1", "showAudience" to true, "viewCount" to 12800, "showLiveStreamingRoom" to true, "showChatRoom" to true, "defaultPage" to 2)
        val (page, b) = openLive()
        waitUntil { b.videoPlayer.isPlaying && arrayListOf<View>().also { b.viewPager2.findViewsWithText(it, "C1", View.FIND_VIEWS_WITH_TEXT) }.any() && b.bottomBar.isShown }
        // The relative stream s.m3u8 resolves against the mock server, and a viewCount of 12800 is
        // shown as 1.3万.
        assertEquals(listOf("http://127.0.0.1:3000/s.m3u8", "1.3万"), listOf(b.videoPlayer.url, "${b.tvVideoNumber.text}"))
        b.viewPager2.currentItem = 0
        b.ivShareLink.performClick()
        assertEquals(listOf(false, "http://s/1"), shown(b.bottomBar) + shared(page.get()))
        page.pause()
        // 5 is the paused state.
        assertEquals(5, b.videoPlayer.currentState)
        waitUntil { listOf("startLive", "details").all { e -> log.any { it.startsWith("POST /statistics") && e in it } } }
    }

    @Test
    fun collectBehindSignInThenReadingPointsAndAComment() {
        waitUntil { Configuration.getInstance().globalCanComment() }
        // While signed out, the collect tap raises a dialog, and confirm accepts it before the
        // collect is sent.
        SignIn.isSignedIn = false
        live("1")
        val (page, b) = openLive()
        b.ivCollect.performClick()
        confirm()
        waitUntil { page.get().isCollected && log.any { it.startsWith("POST /collects") } }
        openLive()
        b.comment.performClick()
        confirm("Nice")
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论已发送" }
        waitUntil { listOf("POST /reads", "POST /integrals", "POST /comments").all { p -> log.any { it.startsWith(p) } } }
    }
}
