/*
 * VideoDetailActivity reuses VideoDetailTikTokActivity unchanged. VideoAdActivity makes a bare
 * StandardGSYVideoPlayer its whole content and hands mAdUrl to retryPlay on creation; on a tap it
 * opens the target that the jump fields describe and closes itself.
 */
package com.welmenia.media.video.ui.activity

import android.os.Bundle
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.common.startDetails

class VideoDetailActivity : VideoDetailTikTokActivity()

class VideoAdActivity : BaseVideoFullActivity<StandardGSYVideoPlayer>(0) {
    @JvmField var mAdUrl: String? = null
    @JvmField var mJumpType: String? = null
    @JvmField var mJumpContentType: String? = null
    @JvmField var mJumpId: String? = null
    @JvmField var mJumpUrl: String? = null
    @JvmField var mJumpTitle: String? = null
    private val player by lazy { StandardGSYVideoPlayer(this, null) }

    override fun getGSYVideoPlayer() = player

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(player)
        retryPlay(mAdUrl, false, null)
        player.setOnClickListener {
            startDetails(mJumpType, mJumpContentType, mJumpId, mJumpUrl, mJumpTitle)
            // Finishing keeps the ad out of the back stack, so Back from the target does not
            // return to it.
            finish()
        }
    }
}
