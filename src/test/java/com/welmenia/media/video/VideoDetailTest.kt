/*
 * VideoDetailTest opens VideoDetailActivity by route with jumpId 1 after registering a /videos/1
 * body, and opens VideoAdActivity by its own route. It checks group display and fullscreen; like,
 * comment, screenshot sharing and collect along with their requests; and an ad tap that opens its
 * target.
 */
package com.welmenia.media.video

import android.view.MotionEvent
import com.tornerex.jianyang.BackendTest
import com.welmenia.media.login.SignIn
import com.welmenia.media.video.databinding.VideoActivityVideoDetailTiktokBinding
import com.welmenia.media.video.ui.activity.VideoAdActivity
import com.welmenia.media.video.ui.activity.VideoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class VideoDetailTest : BackendTest() {
    private fun openVideo(json: String): VideoActivityVideoDetailTiktokBinding {
        // json is spliced in after a comma, so it must be one or more "key":value members.
        responses["/videos/1"] = """{"id":"1","isCanLike":true,"isComment":true,"playUrl":"http://127.0.0.1:3000/v.mp4",$json}"""
        return VideoActivityVideoDetailTiktokBinding.bind(content(open<VideoDetailActivity>("/video/detail", "jumpId" to "1").get()))
    }

    @Test
    fun mediaGroupVideoPlaysWithItsGroupDisclaimerAndFullscreen() {
        val b = openVideo(""""isMediaGroup":true,"groupId":"3","groupName":"City","displayMode":2""")
        waitUntil { b.videoPlayer.isPlaying && b.tvResponsibility.isShown }
        b.llFull.performClick()
        b.llName.performClick()
        b.videoPlayer.clickStart()
        // requestedOrientation 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE after llFull, llName
        // opened the url built from groupId 3, and clickStart paused playback, so ivPlay shows.
        assertEquals(listOf("City", "免责声明", true, 0, "http://127.0.0.1:3000/groups/3"), listOf("${b.tvName.text}", "${b.tvResponsibility.text}",
            b.ivPlay.isShown, (b.root.context as VideoDetailActivity).requestedOrientation, shadowOf(app).nextStartedActivity.getStringExtra("url")))
        waitUntil { log.any { "startVideo" in it } }
    }

    @Test
    fun likeCommentScreenshotCollectAndReading() {
        SignIn.isSignedIn = true
        val b = openVideo(""""author":"Li","interactiveModel":{"statistics":{"likeCount":12}}""")
        b.llLike.performClick()
        // A likeCount of 12 reads 13 after the like tap.
        assertEquals(listOf("Li", "版权声明", "评论", "13"), listOf(b.tvName, b.tvResponsibility, b.tvCommentNum, b.tvLikeNum).map { "${it.text}" })
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP, giving two taps between 0 and 300 ms, and
        // by the later check the count reads 12.
        listOf(0, 1, 0, 1).forEachIndexed { i, action -> b.videoController.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, action, 1f, 1f, 0)) }
        b.llComment.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // confirm() accepts the latest dialog as it is, and then confirm("Nice") types into the
        // input of the dialog that is latest at that point.
        confirm()
        confirm("Nice")
        b.llScreen.performClick()
        b.llCollect.performClick()
        // The screenshot share carries no text, so shared returns its MIME type.
        assertEquals(listOf("image/png", "12"), listOf(shared(b.root.context as VideoDetailActivity), "${b.tvLikeNum.text}"))
        waitUntil { "${b.tvCollect.text}" == "已收藏" }
        waitUntil { listOf("POST /likes", "GET /likes", "POST /comments", "POST /collects", "POST /reads").all { p -> log.any { it.startsWith(p) } } }
    }

    @Test
    fun adPlaysAndATapOpensItsTarget() {
        val page = open<VideoAdActivity>("/video/ad", "adUrl" to "http://127.0.0.1:3000/ad.mp4", "jumpContentType" to "2", "jumpId" to "1").get()
        waitUntil { page.getGSYVideoPlayer().isPlaying }
        page.getGSYVideoPlayer().performClick()
        // The tap passes jumpId on and finishes the ad page.
        assertEquals(listOf("1", true), listOf(shadowOf(app).nextStartedActivity.getStringExtra("jumpId"), page.isFinishing))
    }
}
