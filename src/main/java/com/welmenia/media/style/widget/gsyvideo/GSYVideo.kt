/*
 * Both builder helpers run the given block on a new GSYVideoOptionBuilder and return that builder,
 * and isAutoBackgroundPlay reads the auto_background_play preference, which is false when unset.
 */
package com.welmenia.media.style.widget.gsyvideo

import com.blankj.utilcode.util.SPUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

object GSYVideo {
    fun initM3U8VideoPlayerWithBuilder(block: GSYVideoOptionBuilder.() -> Unit) = GSYVideoOptionBuilder().apply(block)

    fun initTikTokVideoPlayerWithBuilder(block: GSYVideoOptionBuilder.() -> Unit) = GSYVideoOptionBuilder().apply(block)

    fun isAutoBackgroundPlay() = SPUtils.getInstance().getBoolean("auto_background_play")
}
