/*
 * Base activity for pages holding a GSY player. It registers itself as the player's callback,
 * tracks whether the user stopped playback, pauses in onPause and resumes only what it paused, and
 * releases the player on destroy. The TikTok variant adds status-bar padding and orientation
 * switching.
 */
package com.welmenia.media.style.base.video

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.BarUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.VideoAllCallBack
import com.welmenia.media.base.BaseActivity
import com.welmenia.media.extensions.addPaddingTop
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer

abstract class BaseVideoFullActivity<T : StandardGSYVideoPlayer>(@LayoutRes layoutId: Int) : BaseActivity(layoutId),
    VideoAllCallBack {
    /**
     * Set by onClickStop and cleared when the next video is prepared.
     */
    var isClickStop = false

    /**
     * The callback, pause, resume and release calls all act on whatever this returns, so they only
     * line up if it returns the same player on each call.
     */
    abstract fun getGSYVideoPlayer(): T

    /**
     * By default each call makes a new builder, so settings applied in retryPlay do not carry over
     * to initVideoBuilderMode.
     */
    open fun getGSYVideoOptionBuilder() = GSYVideoOptionBuilder()

    open fun isAutoBackgroundPlay() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // super runs first because the layout is set there from layoutId; looking up the player
        // before it would find no view.
        super.onCreate(savedInstanceState)
        getGSYVideoPlayer().videoAllCallBack = this
    }

    fun initVideoBuilderMode() = getGSYVideoOptionBuilder().build(getGSYVideoPlayer())

    fun retryPlay(url: String?, cache: Boolean, title: String?) {
        // Applies the new url and title to the player before startPlayLogic starts it.
        getGSYVideoOptionBuilder().setUrl(url).setVideoTitle(title).build(getGSYVideoPlayer())
        getGSYVideoPlayer().startPlayLogic()
    }

    override fun onPrepared() {
        isClickStop = false
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        isClickStop = true
    }

    private var pausedInBackground = false

    override fun onPause() {
        super.onPause()
        // For example, a video playing without background play gets paused here; one already
        // paused, or one allowed to play in the background, does not.
        pausedInBackground = getGSYVideoPlayer().isPlaying && !isAutoBackgroundPlay()
        if (pausedInBackground) getGSYVideoPlayer().onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only a pause made in onPause, so a video the user paused stays paused.
        if (pausedInBackground) getGSYVideoPlayer().onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy, on every destroy, including configuration changes.
        getGSYVideoPlayer().release()
    }
}

abstract class BaseTikTokVideoFullActivity(@LayoutRes layoutId: Int) : BaseVideoFullActivity<TikTokVideoPlayer>(layoutId) {
    /**
     * Read from the player on each access, not cached.
     */
    val mCurrentPositionWhenPlaying get() = getGSYVideoPlayer().getCurrentPositionWhenPlaying()

    fun showTitleBarTransparentCompat(view: View) {
        BarUtils.transparentStatusBar(this)
        // isDp is false because the status bar height is already in pixels; the padding keeps
        // content below the now transparent bar.
        view.addPaddingTop(BarUtils.getStatusBarHeight().toFloat(), false)
    }

    fun initFullscreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun showFull() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
