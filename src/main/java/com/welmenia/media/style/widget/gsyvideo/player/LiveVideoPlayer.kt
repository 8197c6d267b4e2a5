/*
 * LiveVideoPlayer lays a cover, a time label and a share button over StandardGSYVideoPlayer. Its
 * showControls override toggles every view in controls along with the base controls and tells the
 * optional listener, and setState hides the cover during playback. TikTokVideoPlayer adds a
 * screenshot button to that same list. The setters only store values, which later showControls
 * calls or clicks then use.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.factory.imageloader.loadImage

/** The live player: a cover until it plays; with the controls, a share button and, for a file, the time. */
open class LiveVideoPlayer(context: Context, attrs: AttributeSet?) : StandardGSYVideoPlayer(context, attrs) {
    interface UiStatusChangeListener {
        fun showWidget()
        fun hideWidget()
    }

    private var listener: UiStatusChangeListener? = null
    var timeProgress = false
        private set
    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val timeView = TextView(context).apply { setTextColor(Color.WHITE) }
    val shareButton = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_share) }
    /**
     * Views in this list share the controls' visibility, so a subclass appends to it in its init
     * and calls showControls(false) again to start its own buttons hidden.
     */
    protected val controls = mutableListOf<ImageView>(shareButton)

    init {
        // Index 1 places the cover above the base view's first child and below the views added
        // after it, which FrameLayout draws on top.
        addView(cover, 1)
        addView(timeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(shareButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        showControls(false)
    }

    fun loadCoverImage(url: String?, defaultRes: Int) = cover.loadImage(url, defaultRes, defaultRes)

    fun setUiStatusChangeListener(listener: UiStatusChangeListener) {
        this.listener = listener
    }

    fun setShowTimeProgress(show: Boolean) {
        timeProgress = show
    }

    fun setShareCallback(block: () -> Unit) = shareButton.setOnClickListener { block() }

    override fun showControls(show: Boolean) {
        super.showControls(show)
        controls.forEach { it.isVisible = show }
        // The label shows only when the controls show and timeProgress is set, but its text is
        // refreshed on every call: 12500 ms of 60000 ms reads "12s / 60s".
        timeView.isVisible = show && timeProgress
        timeView.text = "${getCurrentPositionWhenPlaying() / 1000}s / ${getDuration() / 1000}s"
        if (show) listener?.showWidget() else listener?.hideWidget()
    }

    override fun setState(state: Int) {
        super.setState(state)
        // States 2 through 5 hide the cover, and states 0, 1, 6 and 7 show it.
        cover.isVisible = state !in 2..5
    }
}

class TikTokVideoPlayer(context: Context, attrs: AttributeSet?) : LiveVideoPlayer(context, attrs) {
    val screenshotButton = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_camera) }

    init {
        addView(screenshotButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER))
        controls += screenshotButton
        showControls(false)
    }

    fun setScreenshotCallback(block: (Bitmap) -> Unit) = screenshotButton.setOnClickListener { screenshot(block) }

    fun screenshot(block: (Bitmap) -> Unit) = block(drawToBitmap())
}
