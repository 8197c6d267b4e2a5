package com.welmenia.media.news

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.drake.statelayout.StateLayout
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.jianyang.BackendTest
import com.welmenia.media.global.Configuration
import com.welmenia.media.login.SignIn
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import com.welmenia.media.style.widget.gsyvideo.player.LiveVideoPlayer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class LiveDetailTest : BackendTest() {
    private val stream = "http://127.0.0.1:3000/s.m3u8"

    private fun live(vararg fields: Pair<String, Any?>) = Gson().toJson(mapOf("id" to "1", "title" to "Run",
        "liveStatus" to "2", "stream" to "s.m3u8", "isComment" to true, "shareUrl" to "http://s/1") + fields)

    private fun open(json: String?, id: String = "1"): LivingDetailActivity {
        if (json != null) responses["/lives/$id"] = json
        val page = Robolectric.buildActivity(LivingDetailActivity::class.java, route("/news/live", "liveId" to id)).setup().get()
        waitUntil { page.state.status != "loading" }
        return page
    }

    private val LivingDetailActivity.state get() = findViewById<StateLayout>(R.id.stateLayout)!!
    private val LivingDetailActivity.player get() = findViewById<LiveVideoPlayer>(R.id.videoPlayer)!!
    private fun LivingDetailActivity.shown(vararg ids: Int) = ids.map { findViewById<View>(it)!!.isVisible }
    private fun LivingDetailActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())
    private fun texts(view: View) = views(view).mapNotNull { (it as? TextView)?.text?.toString() }
    private fun shared(page: LivingDetailActivity) =
        shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    @Test
    fun loadsByRouteIntoContentOrEmptyOrErrorAndRetries() {
        val page = open(null, "7")
        assertEquals("empty", page.state.status)
        responses["/lives/7"] = live("id" to "7")
        page.state.getChildAt(page.state.childCount - 1).performClick()
        waitUntil { page.state.status == "content" }
        responses["/lives/8"] = "!"
        assertEquals("error", open(null, "8").state.status)
    }

    @Test
    fun tabsFollowTheLiveAndTheBottomBarShowsOnlyOnTheChatRoom() {
        val all = open(live("showLiveStreamingRoom" to true, "showChatRoom" to true, "showMoreLive" to true, "defaultPage" to 2))
        val pager = all.findViewById<ViewPager2>(R.id.viewPager2)!!
        assertEquals(listOf("直播间", "聊天室", "更多直播"), texts(all.findViewById(R.id.tabLayout)!!))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(true, true, true), all.shown(R.id.tabLayout, R.id.divider, R.id.bottomBar))
        pager.currentItem = 0
        assertEquals(listOf(false), all.shown(R.id.bottomBar))
        val one = open(live("showChatRoom" to true, "defaultPage" to 9))
        assertEquals(listOf(false, false, true, true), one.shown(R.id.tabLayout, R.id.divider, R.id.viewPager2, R.id.bottomBar))
        assertEquals(listOf(false, false, false), open(live()).shown(R.id.viewPager2, R.id.divider, R.id.bottomBar))
    }

    @Test
    fun pagesShowThePostsTheChatRoomAndMoreLives() {
        responses["/lives/2/posts"] = """[{"content":"P1"}]"""
        responses["/comments?contentId=2&type=3"] = """[{"content":"C1"}]"""
        responses["/lives?id_ne=2"] = """[{"id":"5","title":"Other"}]"""
        val page = open(live("id" to "2", "showLiveStreamingRoom" to true, "showChatRoom" to true, "showMoreLive" to true), "2")
        val pager = page.findViewById<ViewPager2>(R.id.viewPager2)!!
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
    fun titleBarHasTheStyleOfItsKindOfLive() {
        val video = open(live())
        assertEquals(Color.TRANSPARENT, (video.findViewById<View>(R.id.titleBar)!!.background as ColorDrawable).color)
        assertEquals(Color.WHITE, video.findViewById<TextView>(R.id.topTitleView)!!.currentTextColor)
        assertEquals("Run", video.text(R.id.topTitleView))
        val graphic = open(live("isGraphic" to true))
        assertEquals(Color.WHITE, (graphic.findViewById<View>(R.id.titleBar)!!.background as ColorDrawable).color)
        assertTrue(graphic.findViewById<View>(R.id.container)!!.paddingTop > 0)
    }

    @Test
    fun playerGetsTheUrlLoopingAndTimeProgressOfTheLiveStatus() {
        val file = "http://127.0.0.1:3000/v.mp4"
        for ((fields, expected) in listOf(
            listOf("liveStatus" to "1", "subscribeVideoUrl" to "v.mp4") to Triple(file, true, true),
            listOf("liveStatus" to "1") to Triple(stream, false, false),
            listOf("liveStatus" to "2", "playbackVideoUrl" to "v.mp4") to Triple(stream, false, false),
            listOf("liveStatus" to "3", "playbackVideoUrl" to "/v.mp4") to Triple(file, true, true),
            listOf("liveStatus" to "3") to Triple("s.m3u8", false, false),
            listOf("liveStatus" to "0", "subscribeVideoUrl" to "v.mp4") to Triple("s.m3u8", false, false),
        )) {
            val player = open(live(*fields.toTypedArray())).player
            assertEquals(expected, Triple(player.url, player.isLooping, player.timeProgress))
        }
    }

    @Test
    fun videoLivePlaysCountsAndPausesInTheBackgroundUnlessAllowed() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        responses["/lives/1"] = live("showAudience" to true, "viewCount" to 12800)
        val controller = Robolectric.buildActivity(LivingDetailActivity::class.java, route("/news/live", "liveId" to "1"))
        val page = controller.setup().get()
        waitUntil { page.player.isPlaying }
        assertEquals("1.3万", page.text(R.id.tvVideoNumber))
        controller.pause()
        assertEquals(5, page.player.currentState)
        controller.resume()
        SPUtils.getInstance().put("auto_background_play", true)
        controller.pause()
        assertTrue(page.player.isPlaying)
        page.player.clickStart()
        assertTrue(page.isClickStop)
        waitUntil { listOf("startLive", "stopLive", "details").all { e -> log.any { it.startsWith("POST /statistics") && e in it } } }
        SPUtils.getInstance().remove("auto_background_play")
    }

    @Test
    fun playbackErrorsRetryThreeTimesAndOnlyWhenOnline() {
        var tries = 0
        ShadowMediaPlayer.setMediaInfoProvider { if (it == DataSource.toDataSource("${stream}.r")) tries++; throw IOException() }
        val page = open(live("stream" to "s.m3u8.r"))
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
    fun graphicLiveShowsTheTopImageThenTheAudience() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        responses["/top.png"] = png.toByteArray()
        val graphic = live("isGraphic" to true, "showAudience" to true, "viewCount" to 42, "picWordTopImage" to "http://127.0.0.1:3000/top.png")
        val page = open(graphic)
        waitUntil { page.shown(R.id.flVideoNumber) == listOf(true) }
        assertEquals(listOf(false, true), page.shown(R.id.videoPlayer, R.id.topImage))
        assertEquals("42", page.text(R.id.tvVideoNumber))
        val broken = open(graphic.replace("top.png", "none.png"))
        idle(1)
        assertEquals(listOf(false), broken.shown(R.id.flVideoNumber))
    }

    @Test
    fun moreMenuShareLinkAndPlayerShareTheLive() {
        val page = open(live())
        page.findViewById<View>(R.id.ivMore)!!.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvShare)!!.performClick()
        assertTrue("http://s/1" in shared(page))
        page.findViewById<View>(R.id.ivShareLink)!!.performClick()
        assertTrue("http://s/1" in shared(page))
        page.player.shareButton.performClick()
        assertTrue("http://s/1" in shared(page))
    }

    @Test
    fun collectAsksToSignInThenToggles() {
        SignIn.isSignedIn = false
        val page = open(live())
        page.findViewById<View>(R.id.ivCollect)!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { page.isCollected && log.any { it.startsWith("POST /collects") } }
        responses["/collects?contentId=1&type=3&userId=1"] = """[{"id":"4"}]"""
        val again = open(live())
        waitUntil { again.isCollected }
        again.findViewById<View>(R.id.ivCollect)!!.performClick()
        waitUntil { !again.isCollected && log.any { it.startsWith("DELETE /collects/4") } }
    }

    @Test
    fun commentIsSentOnlyWhenTheLiveAndTheAppAllowIt() {
        waitUntil { Configuration.getInstance().globalCanComment() }
        open(live()).findViewById<View>(R.id.comment)!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Nice")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论已发送" }
        assertTrue(log.any { it.startsWith("POST /comments") && "Nice" in it })
        open(live("isComment" to false)).findViewById<View>(R.id.comment)!!.performClick()
        assertEquals("评论已关闭", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readingCountsAndEarnsPointsWhenSignedIn() {
        SignIn.isSignedIn = true
        open(live("id" to "4"), "4")
        waitUntil { listOf("POST /reads", "POST /integrals").all { p -> log.any { it.startsWith(p) && "\"contentId\":\"4\"" in it } } }
    }
}
