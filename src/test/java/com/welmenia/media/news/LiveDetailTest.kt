package com.welmenia.media.news

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.jianyang.BackendTest
import com.tornerex.jianyang.BuildConfig
import com.welmenia.media.global.Configuration
import com.welmenia.media.login.SignIn
import com.welmenia.media.news.databinding.NewsActivityLiveBinding
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class LiveDetailTest : BackendTest() {
    private fun live(vararg fields: Pair<String, Any?>) = Gson().toJson(mapOf("id" to "1", "title" to "Run",
        "liveStatus" to "2", "stream" to "s.m3u8", "isComment" to true, "shareUrl" to "http://s/1") + fields)

    private fun openLive(json: String?, id: String = "1"): Pair<LivingDetailActivity, NewsActivityLiveBinding> {
        if (json != null) responses["/lives/$id"] = json
        return open<LivingDetailActivity>("/news/live", "liveId" to id).get().let { it to NewsActivityLiveBinding.bind(content(it)) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)

    @Test
    fun startsWithTheConfigThenLoadsByRouteIntoEmptyErrorOrOnRetryContent() {
        waitUntil { "GET /config ${BuildConfig.TENANT_ID} " in log && Configuration.getInstance().copyrightNotice == "C" }
        val state = openLive(null, "7").second.stateLayout
        assertEquals("empty", state.status)
        responses["/lives/7"] = live()
        state.getChildAt(state.childCount - 1).performClick()
        waitUntil { state.status == "content" }
        responses["/lives/8"] = "!"
        assertEquals("error", openLive(null, "8").second.stateLayout.status)
    }

    @Test
    fun tabsShowPostsChatRoomAndMoreLivesWithTheBottomBarOnTheChatRoom() {
        responses["/lives/2/posts"] = """[{"content":"P1"}]"""
        responses["/comments?contentId=2&type=3"] = """[{"content":"C1"}]"""
        responses["/lives?id_ne=2"] = """[{"id":"5","title":"Other"}]"""
        val b = openLive(live("id" to "2", "showLiveStreamingRoom" to true, "showChatRoom" to true, "showMoreLive" to true, "defaultPage" to 2), "2").second
        waitUntil { "C1" in texts(b.viewPager2) }
        responses["/comments?contentId=2&type=3"] = """[{"content":"C2"}]"""
        LiveEventBus.get("open_socket", String::class.java).post("2")
        for ((page, text) in listOf(1 to "C2", 0 to "P1", 2 to "Other")) {
            b.viewPager2.currentItem = page
            waitUntil { text in texts(b.viewPager2) && b.bottomBar.isShown == (page == 1) }
        }
        assertEquals(listOf("直播间", "聊天室", "更多直播"), texts(b.tabLayout))
        views(b.viewPager2).first { (it as? TextView)?.text == "Other" }.performClick()
        assertEquals("5", shadowOf(app).nextStartedActivity.getStringExtra("liveId"))
    }

    @Test
    fun videoLivePlaysItsUrlCountsSharesAndPausesInTheBackgroundUnlessAllowed() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        val file = openLive(live("liveStatus" to "3", "playbackVideoUrl" to "/v.mp4")).second.videoPlayer
        assertEquals(listOf("http://127.0.0.1:3000/v.mp4", true, true), listOf(file.url, file.isLooping, file.timeProgress))
        responses["/lives/1"] = live("showAudience" to true, "viewCount" to 12800)
        val page = open<LivingDetailActivity>("/news/live", "liveId" to "1")
        val b = NewsActivityLiveBinding.bind(content(page.get()))
        waitUntil { b.videoPlayer.isPlaying }
        assertEquals(listOf("http://127.0.0.1:3000/s.m3u8", false, "1.3万"), listOf(b.videoPlayer.url, b.videoPlayer.timeProgress, "${b.tvVideoNumber.text}"))
        b.ivMore.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tvShare)!!.performClick()
        b.ivShareLink.performClick()
        b.videoPlayer.shareButton.performClick()
        repeat(3) { assertTrue("http://s/1" in shared(page.get())) }
        page.pause()
        assertEquals(5, b.videoPlayer.currentState)
        SPUtils.getInstance().put("auto_background_play", true)
        page.resume().pause()
        b.videoPlayer.clickStart()
        assertTrue(page.get().isClickStop)
        waitUntil { listOf("startLive", "stopLive", "details").all { e -> log.any { it.startsWith("POST /statistics") && e in it } } }
    }

    @Test
    fun playbackErrorsRetryThreeTimesAndOnlyWhenOnline() {
        var tries = 0
        ShadowMediaPlayer.setMediaInfoProvider { if (it == DataSource.toDataSource("http://127.0.0.1:3000/r")) tries++; throw IOException() }
        val page = openLive(live("stream" to "r")).first
        NetworkUtils.unregisterNetworkStatusChangedListener(page)
        repeat(5) { idle() }
        page.onDisconnected()
        page.onError(1, 0)
        idle()
        assertEquals(4, tries)
        page.onConnected(NetworkUtils.NetworkType.NETWORK_WIFI)
        assertEquals(5, tries)
    }

    @Test
    fun graphicLiveShowsAWhiteTitleBarTheTopImageThenTheAudience() {
        val top = "android.resource://${app.packageName}/drawable/icon_play_live_horizontal_def"
        val b = openLive(live("isGraphic" to true, "showAudience" to true, "viewCount" to 42, "picWordTopImage" to top)).second
        assertEquals(listOf(false, true, false, Color.WHITE), shown(b.videoPlayer, b.topImage, b.flVideoNumber) + (b.titleBar.background as ColorDrawable).color)
        waitUntil { b.flVideoNumber.isShown && b.tvVideoNumber.text == "42" }
    }

    @Test
    fun collectBehindSignInThenReadingPointsAndCommentsWhenTheLiveAndTheAppAllowIt() {
        waitUntil { Configuration.getInstance().globalCanComment() }
        log.clear()
        SignIn.isSignedIn = false
        openLive(live()).second.ivCollect.performClick()
        confirm()
        waitUntil { log.any { it.startsWith("POST /collects") } }
        responses["/collects?contentId=1&type=3&userId=1"] = """[{"id":"4"}]"""
        val (page, b) = openLive(live())
        waitUntil { page.isCollected && listOf("POST /reads", "POST /integrals").all { p -> log.any { it.startsWith(p) } } }
        b.ivCollect.performClick()
        waitUntil { !page.isCollected && log.any { it.startsWith("DELETE /collects/4") } }
        for (text in listOf(" ", "Nice")) confirm(text.also { b.comment.performClick() }).also { idle() }
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论已发送" }
        assertEquals(listOf(true), log.filter { it.startsWith("POST /comments") }.map { "Nice" in it })
        openLive(live("isComment" to false)).second.comment.performClick()
        assertEquals("评论已关闭", ShadowToast.getTextOfLatestToast())
    }
}
