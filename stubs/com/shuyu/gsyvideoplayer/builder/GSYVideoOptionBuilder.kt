// Stand-in for GSYVideoPlayer's option builder (not served by a registry): the members this app calls.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private var url: String? = null
    private var looping = false
    private var title: String? = null
    private var playTag: String? = null
    private var dismissControlTime = 2500L

    fun setUrl(url: String?) = apply { this.url = url }
    fun setLooping(looping: Boolean) = apply { this.looping = looping }
    fun setVideoTitle(title: String?) = apply { this.title = title }
    fun setPlayTag(playTag: String?) = apply { this.playTag = playTag }
    fun setDismissControlTime(time: Int) = apply { dismissControlTime = time.toLong() }

    fun build(player: StandardGSYVideoPlayer) {
        player.url = url
        player.isLooping = looping
        player.title = title
        if (playTag != null) player.setPlayTag(playTag)
        player.dismissControlTime = dismissControlTime
    }
}
