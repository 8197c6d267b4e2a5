package com.welmenia.media.news

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.jianyang.BackendTest
import com.welmenia.media.global.Configuration
import com.welmenia.media.login.SignIn
import com.welmenia.media.news.databinding.NewsActivityLiveBinding
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class LiveDetailTest : BackendTest() {
    private fun live(vararg fields: Pair<String, Any?>) = Gson().toJson(mapOf("id" to "1", "title" to "Run",
        "liveStatus" to "2", "stream" to "s.m3u8", "isComment" to true, "shareUrl" to "http://s/1") + fields)

    private fun open(json: String?, id: String = "1"): Pair<LivingDetailActivity, NewsActivityLiveBinding> {
        if (json != null) responses["/lives/$id"] = json
        val page = route<LivingDetailActivity>("/news/live", "liveId" to id).setup().get()
        return (page to NewsActivityLiveBinding.bind(content(page))).also { waitUntil { it.second.stateLayout.status != "loading" } }
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    @Test
    fun loadsByRouteIntoContentOrEmptyOrErrorAndRetries() {
        val state = open(null, "7").second.stateLayout
        assertEquals("empty", state.status)
        responses["/lives/7"] = live("id" to "7")
        state.getChildAt(state.childCount - 1).performClick()
        waitUntil { state.status == "content" }
        responses["/lives/8"] = "!"
        assertEquals("error", open(null, "8").second.stateLayout.status)
    }

    @Test
    fun tabsFollowTheLiveAndTheBottomBarShowsOnlyOnTheChatRoom() {
        val all = open(live("showLiveStreamingRoom" to true, "showChatRoom" to true, "showMoreLive" to true, "defaultPage" to 2)).second
        assertEquals(listOf("直播间", "聊天室", "更多直播"), texts(all.tabLayout))
        assertEquals(listOf(1, true, true, true), listOf(all.viewPager2.currentItem) + shown(all.tabLayout, all.divider, all.bottomBar))
        all.viewPager2.currentItem = 0
        assertEquals(listOf(false), shown(all.bottomBar))
        val one = open(live("showChatRoom" to true, "defaultPage" to 9)).second
        assertEquals(listOf(false, false, true, true), shown(one.tabLayout, one.divider, one.viewPager2, one.bottomBar))
        val none = open(live()).second
        assertEquals(listOf(false, false, false), shown(none.viewPager2, none.divider, none.bottomBar))
    }

    @Test
    fun pagesShowThePostsTheChatRoomAndMoreLives() {
        responses["/lives/2/posts"] = """[{"content":"P1"}]"""
        responses["/comments?contentId=2&type=3"] = """[{"content":"C1"}]"""
        responses["/lives?id_ne=2"] = """[{"id":"5","title":"Other"}]"""
        val pager = open(live("id" to "2", "showLiveStreamingRoom" to true, "showChatRoom" to true, "showMoreLive" to true), "2").second.viewPager2
        waitUntil { "P1" in texts(pager) }
        pager.currentItem = 1
        waitUntil { "C1" in texts(pager) }
        responses["/comments?contentId=2&type=3"] = """[{"content":"C2"}]"""
        LiveEventBus.get("open_socket", String::class.java).post("2")
        waitUntil { "C2" in texts(pager) }
        pager.currentItem = 2
        waitUntil { "Other" in texts(pager) }
        views(pager).first { (it as? TextView)?.text == "Other" }.performClick()
        assertEquals("5", shadowOf(app).nextStartedActivity.getStringExtra("liveId"))
    }

    @Test
    fun playerGetsTheUrlLoopingAndTimeProgressOfTheLiveStatus() {
        val (file, stream) = listOf("http://127.0.0.1:3000/v.mp4", "http://127.0.0.1:3000/s.m3u8")
        for ((fields, expected) in listOf(
            listOf("liveStatus" to "1", "subscribeVideoUrl" to "v.mp4") to Triple(file, true, true),
            listOf("liveStatus" to "1") to Triple(stream, false, false),
            listOf("liveStatus" to "2", "playbackVideoUrl" to "v.mp4") to Triple(stream, false, false),
            listOf("liveStatus" to "3", "playbackVideoUrl" to "/v.mp4") to Triple(file, true, true),
            listOf("liveStatus" to "3") to Triple("s.m3u8", false, false),
            listOf("liveStatus" to "0", "subscribeVideoUrl" to "v.mp4") to Triple("s.m3u8", false, false),
        )) {
            val player = open(live(*fields.toTypedArray())).second.videoPlayer
            assertEquals(expected, Triple(player.url, player.isLooping, player.timeProgress))
        }
    }

    @Test
    fun videoLivePlaysUnderAClearTitleBarCountsAndPausesInTheBackgroundUnlessAllowed() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        responses["/lives/1"] = live("showAudience" to true, "viewCount" to 12800)
        val controller = route<LivingDetailActivity>("/news/live", "liveId" to "1").setup()
        val (page, b) = controller.get().let { it to NewsActivityLiveBinding.bind(content(it)) }
        waitUntil { b.videoPlayer.isPlaying }
        assertEquals(listOf("1.3万", "Run"), listOf(b.tvVideoNumber.text, b.topTitleView.text).map { it.toString() })
        assertEquals(listOf(Color.TRANSPARENT, Color.WHITE), listOf((b.titleBar.background as ColorDrawable).color, b.topTitleView.currentTextColor))
        controller.pause()
        assertEquals(5, b.videoPlayer.currentState)
        controller.resume()
        SPUtils.getInstance().put("auto_background_play", true)
        controller.pause()
        assertTrue(b.videoPlayer.isPlaying)
        b.videoPlayer.clickStart()
        assertTrue(page.isClickStop)
        waitUntil { listOf("startLive", "stopLive", "details").all { e -> log.any { it.startsWith("POST /statistics") && e in it } } }
        SPUtils.getInstance().remove("auto_background_play")
    }

    @Test
    fun playbackErrorsRetryThreeTimesAndOnlyWhenOnline() {
        var tries = 0
        ShadowMediaPlayer.setMediaInfoProvider { if (it == DataSource.toDataSource("http://127.0.0.1:3000/r")) tries++; throw IOException() }
        val page = open(live("stream" to "r")).first
        NetworkUtils.unregisterNetworkStatusChangedListener(page)
        repeat(5) { idle(30) }
        assertEquals(4, tries)
        page.onDisconnected()
        page.onError(1, 0)
        idle(30)
        assertEquals(4, tries)
        page.onConnected(NetworkUtils.NetworkType.NETWORK_WIFI)
        assertEquals(5, tries)
    }

    @Test
    fun graphicLiveShowsAWhiteTitleBarTheTopImageThenTheAudience() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        responses["/top.png"] = png.toByteArray()
        val graphic = live("isGraphic" to true, "showAudience" to true, "viewCount" to 42, "picWordTopImage" to "http://127.0.0.1:3000/top.png")
        val b = open(graphic).second
        assertEquals(Color.WHITE, (b.titleBar.background as ColorDrawable).color)
        assertTrue(b.container.paddingTop > 0)
        waitUntil { b.flVideoNumber.isShown }
        assertEquals(listOf(false, true, "42"), shown(b.videoPlayer, b.topImage) + b.tvVideoNumber.text.toString())
        val broken = open(graphic.replace("top.png", "none.png")).second
        idle(1)
        assertEquals(listOf(false), shown(broken.flVideoNumber))
    }

    @Test
    fun moreMenuShareLinkAndPlayerShareTheLive() {
        val (page, b) = open(live())
        b.ivMore.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tvShare)!!.performClick()
        b.ivShareLink.performClick()
        b.videoPlayer.shareButton.performClick()
        repeat(3) { assertTrue("http://s/1" in sharedText(page)) }
    }

    @Test
    fun collectAsksToSignInThenToggles() {
        SignIn.isSignedIn = false
        val (page, b) = open(live())
        b.ivCollect.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { page.isCollected && log.any { it.startsWith("POST /collects") } }
        responses["/collects?contentId=1&type=3&userId=1"] = """[{"id":"4"}]"""
        val (again, b2) = open(live())
        waitUntil { again.isCollected }
        b2.ivCollect.performClick()
        waitUntil { !again.isCollected && log.any { it.startsWith("DELETE /collects/4") } }
    }

    @Test
    fun commentIsSentWhenNotBlankAndTheLiveAndTheAppAllowIt() {
        waitUntil { Configuration.getInstance().globalCanComment() }
        val b = open(live()).second
        for (text in listOf(" ", "Nice")) {
            b.comment.performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText(text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle(1)
        }
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论已发送" }
        assertEquals(listOf(true), log.filter { it.startsWith("POST /comments") }.map { "Nice" in it })
        open(live("isComment" to false)).second.comment.performClick()
        assertEquals("评论已关闭", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readingCountsAndEarnsPointsWhenSignedIn() {
        SignIn.isSignedIn = true
        open(live("id" to "4"), "4")
        waitUntil { listOf("POST /reads", "POST /integrals").all { p -> log.any { it.startsWith(p) && "\"contentId\":\"4\"" in it } } }
    }
}
