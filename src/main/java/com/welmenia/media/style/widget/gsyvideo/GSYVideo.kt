package com.welmenia.media.style.widget.gsyvideo

import com.blankj.utilcode.util.SPUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

object GSYVideo {
    fun initM3U8VideoPlayerWithBuilder(block: GSYVideoOptionBuilder.() -> Unit) = GSYVideoOptionBuilder().apply(block)

    /** The user's setting `auto_background_play`: whether playback goes on in the background. */
    fun isAutoBackgroundPlay() = SPUtils.getInstance().getBoolean("auto_background_play")
}
