// Stand-in for GSYVideoPlayer's player view (not served by a registry): plays with android.media.MediaPlayer and
// reports GSY's state codes (1 preparing, 2 playing, 3 buffering, 5 paused, 6 completed, 7 error) and callbacks.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible

/**
 * GSYVideoPlayer's real VideoAllCallBack passes the url and objects to onPrepared and reports
 * completion and errors through onAutoComplete and onPlayError. The no-argument forms, the
 * what/extra form of onError and onStateChanged exist only in this stub.
 */
interface VideoAllCallBack {
    fun onPrepared() {}
    fun onCompletion() {}
    fun onError(what: Int, extra: Int) {}
    fun onClickStop(url: String?, vararg objects: Any?) {}
    fun onClickStartError(url: String?, vararg objects: Any?) {}
    fun onStateChanged(state: Int) {}
}

open class StandardGSYVideoPlayer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var url: String? = null
    var isLooping = false
    var title: String? = null
    var mPlayTag: String? = null
    var dismissControlTime = 2500L
    var videoAllCallBack: VideoAllCallBack? = null
    var currentState = 0
        private set
    val isPlaying get() = currentState == 2 || currentState == 3
    val isPreparing get() = currentState == 1
    private var player: MediaPlayer? = null
    private val startButton = ImageView(context).apply { setOnClickListener { clickStart() } }
    private val hideControls = Runnable { showControls(false) }

    init {
        addView(startButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { showControls(!startButton.isVisible) }
        startButton.isVisible = false
    }

    fun setPlayTag(tag: String?) {
        mPlayTag = tag
    }

    fun startPlayLogic() {
        release()
        setState(1)
        player = MediaPlayer().apply {
            setOnPreparedListener { it.start(); setState(2); videoAllCallBack?.onPrepared() }
            setOnCompletionListener { setState(6); videoAllCallBack?.onCompletion() }
            setOnErrorListener { _, what, extra -> setState(7); videoAllCallBack?.onError(what, extra); true }
            setOnInfoListener { _, what, _ -> if (what == 701) setState(3) else if (what == 702) setState(2); false }
            isLooping = this@StandardGSYVideoPlayer.isLooping
            try {
                setDataSource(url)
                prepareAsync()
            } catch (e: Exception) {
                setState(7)
                videoAllCallBack?.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            }
        }
    }

    fun clickStart() = when (currentState) {
        2, 3 -> {
            onVideoPause()
            videoAllCallBack?.onClickStop(url, title)
        }
        5 -> onVideoResume()
        7 -> {
            videoAllCallBack?.onClickStartError(url, title)
            startPlayLogic()
        }
        else -> startPlayLogic()
    }

    fun onVideoPause() {
        if (isPlaying) player!!.pause().also { setState(5) }
    }

    fun onVideoResume() {
        if (currentState == 5) player!!.start().also { setState(2) }
    }

    fun getDuration() = if (currentState in 2..6) player!!.duration.toLong() else 0

    fun getCurrentPositionWhenPlaying() = if (currentState in 2..6) player!!.currentPosition.toLong() else 0

    fun release() {
        player?.release()
        player = null
    }

    open fun showControls(show: Boolean) {
        startButton.isVisible = show
        startButton.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        removeCallbacks(hideControls)
        if (show) postDelayed(hideControls, dismissControlTime)
    }

    protected open fun setState(state: Int) {
        currentState = state
        videoAllCallBack?.onStateChanged(state)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
