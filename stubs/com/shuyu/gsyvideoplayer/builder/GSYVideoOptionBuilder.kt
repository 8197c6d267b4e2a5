// Stand-in for GSYVideoPlayer's option builder (not served by a registry): the members this app calls.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private val options = mutableListOf<StandardGSYVideoPlayer.() -> Unit>()

    private fun option(option: StandardGSYVideoPlayer.() -> Unit) = apply { options += option }
    fun setUrl(url: String?) = option { this.url = url }
    fun setLooping(looping: Boolean) = option { isLooping = looping }
    fun setVideoTitle(title: String?) = option { this.title = title }
    fun setPlayTag(playTag: String?) = option { setPlayTag(playTag) }
    fun setDismissControlTime(time: Int) = option { dismissControlTime = time.toLong() }
    fun build(player: StandardGSYVideoPlayer) = options.forEach { player.it() }
}
