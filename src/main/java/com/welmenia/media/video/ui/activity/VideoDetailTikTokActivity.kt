/*
 * Shows one video in a full-screen vertical player with like, comment, share, collect, fullscreen
 * and screenshot actions. onCreate puts the state layout into loading and registers a handler that
 * requests the detail for mJumpId. The view model's empty, error and result live data then switch
 * that layout. Each result is stored in mCurVideoModel, then passed to setupData, which binds the
 * header, player and action buttons, and to showResponsibility, which adds the notice link. Player
 * callbacks later toggle the play icon and report start and completion statistics from the stored
 * model.
 */
package com.welmenia.media.video.ui.activity

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadBlurImage
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.base.video.BaseTikTokVideoFullActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.execute
import com.welmenia.media.style.extensions.formatNumberHandle
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.screenshotToShare
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.BottomCommentDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.dialog.ResponsibilityDialog
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoActivityVideoDetailTiktokBinding
import com.welmenia.media.video.model.VideoDetailModel
import com.welmenia.media.video.viewmodels.VideoDetailViewModel
import kotlinx.coroutines.launch

@DetailsWhitelist
@PageWhitelist
open class VideoDetailTikTokActivity : BaseTikTokVideoFullActivity(R.layout.video_activity_video_detail_tiktok) {

    private val binding: VideoActivityVideoDetailTiktokBinding by viewBinding()
    private val viewModel: VideoDetailViewModel by viewModels()

    @JvmField
    var mJumpId: String? = null
    /**
     * Collected state, seeded from the model in setupData and replaced by the value each collect
     * update reports, so the next tap sends the latest state rather than the loaded one.
     */
    var isCollect = false
    /**
     * Assigned before setupData runs; onPrepared and onCompletion read it, so statistics carry
     * null id and title if playback events arrive before any result.
     */
    private var mCurVideoModel: VideoDetailModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarTransparentCompat(binding.titleBar)
        // The tag is set from mJumpId before any detail is loaded.
        binding.videoPlayer.setPlayTag(mJumpId)

        // The refresh handler repeats the same request for mJumpId, so a retry from the empty or
        // error view reloads this video.
        binding.stateLayout.onRefresh {
            viewModel.getVideoDetail(mJumpId)
        }.showLoading()

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        // Every result, including one from a later refresh, adds the read integral again and
        // re-runs setupData, which rebuilds the player and re-attaches all listeners.
        viewModel.result.observe(this) {
            binding.stateLayout.showContent()
            mCurVideoModel = it
            IntegralManager.addIntegralReadNews(mJumpId)
            setupData(it)
            showResponsibility(it)
        }
    }

    override fun getGSYVideoPlayer(): TikTokVideoPlayer = binding.videoPlayer

    override fun isAutoBackgroundPlay() = GSYVideo.isAutoBackgroundPlay()

    /**
     * Binds one loaded video to the views; it is also called again for each later result.
     */
    private fun setupData(video: VideoDetailModel) {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the read-count call does not hold up binding and is
            // cancelled with the activity.
            viewModel.addReadCount(video.id, 2)
        }
        binding.tvTitle.text = video.title

        binding.ivCover.loadBlurImage(video.thumbUrl(), radius = 25f)

        // Group videos show the group avatar and name, and the name row opens the group's details;
        // other videos hide the avatar and show the author text only.
        if (video.isMediaGroup) {
            binding.ivMediaHead.isVisible = true
            binding.ivMediaHead.loadImage(video.groupImageUrl, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
            binding.tvName.text = video.groupName
            binding.llName.throttleClick {
                startDetails("2", "24", video.groupId, null)
            }
        } else {
            binding.ivMediaHead.isVisible = false
            binding.tvName.text = video.author
        }

        initFullscreen()

        //GSY Player
        GSYVideo.initTikTokVideoPlayerWithBuilder {
            setUrl(video.playUrl)
            setVideoTitle(video.title)
        }.build(binding.videoPlayer)
        // Playback starts as soon as the player is built with this video's URL and title.
        binding.videoPlayer.startPlayLogic()

        // The player's own share action sends the same id, type and ShareModel as the llShare
        // button.
        binding.videoPlayer.setShareCallback {
            shareTiktok(
                video.id,
                2,
                ShareModel(video.shareUrl, video.shareTitle, video.shareImageUrl, video.shareDescription)
            )
        }
        binding.videoPlayer.setScreenshotCallback {
            screenshotToShare(it)
        }

        //Double Click Like
        // Double-tap runs whatever click handling is attached to llLike, so a double-tap and a tap
        // on the like button follow the same path.
        val gestureDetector = GestureDetectorCompat(binding.videoController.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                binding.llLike.performClick()
                return true
            }
        })
        // The listener returns the detector's result, so the event counts as consumed only when
        // the detector reports it handled.
        binding.videoController.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        // A single update helper is created per bound video and handed to LikeHelper.
        val updateHelper = LikeUpdateHelper(this, video.id, video.title, 2)

        //点赞
        LikeHelper(this, binding.llLike).apply {
            // Like status and count are passed through as null when interactiveModel or its parts
            // are missing.
            initView(
                7,
                video.interactiveModel?.status?.isLike,
                video.interactiveModel?.statistics?.likeCount,
                binding.ivLike,
                binding.tvLikeNum,
                true,
            )
            initEvent(video.isCanLike)
            setUpdateHelper(updateHelper)
        }

        //Comment
        val commentCount = video.interactiveModel?.statistics?.commentCount.toString().formatNumberHandle()
        // A missing count reaches formatNumberHandle as the text "null"; the plain comment label
        // is shown only when the formatted result is empty.
        binding.tvCommentNum.text = commentCount.ifEmpty {
            toText(R.string.video_comment)
        }
        binding.llComment.throttleClick {
            BottomCommentDialog.showComment(this@VideoDetailTikTokActivity, video.id, video.title ?: "", video.isComment, video.isCanLike, 2)
        }

        //分享
        binding.llShare.throttleClick {
            shareTiktok(
                video.id,
                2,
                ShareModel(video.shareUrl, video.shareTitle, video.shareImageUrl, video.shareDescription)
            )
        }

        //收藏
        isCollect = video.interactiveModel?.status?.isCollect == true
        binding.tvCollect.text = toText(if (isCollect) R.string.video_have_collection else R.string.video_collection)
        binding.ivCollect.setImageResource(
            if (isCollect) R.mipmap.icon_video_cllection_orange_32_sel else R.mipmap.icon_video_cllection_white_32
        )
        binding.llCollect.throttleClick {
            // The update is sent with the current isCollect. The second callback shows the wait
            // dialog and the third only dismisses it. The first also receives the new state and
            // updates the label, then plays the collect animation on the icon in place of the
            // static image set below.
            withLogin {
                lifecycleScope.launch {
                    viewModel.updateCollectStatus(
                        video.id,
                        2,
                        video.title ?: "",
                        isCollect,
                        {
                            DialogManager.waitDismiss()
                            isCollect = it
                            binding.tvCollect.text = toText(if (isCollect) R.string.video_have_collection else R.string.video_collection)
                            binding.ivCollect.execute("lottie/collect_douyin.json", isCollect, R.mipmap.icon_video_cllection_white_32)
                        },
                        {
                            DialogManager.wait(this@VideoDetailTikTokActivity)
                        },
                        {
                            DialogManager.waitDismiss()
                        },
                    )
                }
            }
        }

        //全屏
        binding.llFull.isVisible = video.displayMode == 2
        // The fullscreen button is visible only when displayMode equals 2; otherwise it stays
        // hidden.
        binding.llFull.throttleClick {
            showFull()
        }

        //截图
        binding.llScreen.throttleClick {
            // The capture comes from the player asynchronously and goes to the same share path as
            // the player's screenshot callback.
            binding.videoPlayer.screenshot { bitmap ->
                screenshotToShare(bitmap)
            }
        }
    }

    /**
     * The play icon is shown only for state 5; states 1, 2, 3 and 7 hide it, and any other state
     * leaves it as it was.
     */
    override fun onStateChanged(state: Int) {
        when (state) {
            1, 2, 3 -> {
                binding.ivPlay.isVisible = false
            }
            5 -> {
                binding.ivPlay.isVisible = true
            }
            7 -> {
                binding.ivPlay.isVisible = false
            }
        }
    }


    override fun onPrepared() {
        super.onPrepared()
        // Duration is read once the player is prepared, when the media length is known.
        StatisticsHelper.startVideo(mCurVideoModel?.id, mCurVideoModel?.title, binding.videoPlayer.getDuration())
    }

    override fun onCompletion() {
        super.onCompletion()
        // mCurrentPositionWhenPlaying comes from the base activity and records how far playback
        // got.
        StatisticsHelper.stopVideoCompletion(
            mCurVideoModel?.id,
            mCurVideoModel?.title,
            binding.videoPlayer.getDuration(),
            mCurrentPositionWhenPlaying
        )
    }

    /**
     * 版权声明
     * 转载无版权、合作媒体用媒体参数
     */
    private fun showResponsibility(video: VideoDetailModel) {
        var title = toText(R.string.txt_responsibility)
        val infoText: String?
        if (video.isMediaGroup) {
            infoText = Configuration.getInstance().disclaimer
        } else {
            title = toText(R.string.str_copyright_notice)
            infoText = Configuration.getInstance().copyrightNotice
        }
        // With null or empty text the view is neither shown nor made clickable, so it keeps its
        // layout visibility.
        if (infoText != null && infoText.isNotEmpty()) {
            binding.tvResponsibility.text = title
            binding.tvResponsibility.isVisible = true
            binding.tvResponsibility.throttleClick {
                ResponsibilityDialog.show(this@VideoDetailTikTokActivity, infoText, title)
            }
        }
    }
}
