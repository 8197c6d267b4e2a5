/*
 * Shows the detail screen of a live broadcast: it asks LiveDetailViewModel for the detail and
 * turns the error, empty or detail LiveData into StateLayout states. The detail observer stores
 * the model in mCurLiveModel, builds up to three tabs and hands the model to initViews. initViews
 * styles the title bar and wires the share, collect and comment buttons. For non-graphic lives it
 * also starts the video player, while graphic lives show a top image instead. Player callbacks and
 * the network listener share retryCount, interval and mCurLiveModel to replay a failed stream, and
 * most of them read mCurLiveModel, so they depend on a detail having arrived first.
 */
package com.welmenia.media.news.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
import com.drake.net.time.Interval
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.welmenia.media.extensions.addPaddingTop
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityLiveBinding
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.LiveTabItem
import com.welmenia.media.news.viewmodels.LiveDetailViewModel
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.extensions.isCommentTextColor
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.popup.LivePopup
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.LiveVideoPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

//直播详情页
@PageWhitelist
@DetailsWhitelist
class LivingDetailActivity :
    BaseVideoFullActivity<LiveVideoPlayer>(R.layout.news_activity_live), OnNetworkStatusChangedListener {
    private val binding by viewBinding<NewsActivityLiveBinding>()
    internal val viewModel: LiveDetailViewModel by viewModels()

    /**
     * 直播 id
     */
    @JvmField
    var liveId: String? = null
    var isCollected = false//是否收藏

    /**
     * Assigned only in the detail observer. The player builder, isAutoBackgroundPlay, the playback
     * callbacks and retry all read it, and reading it before the first detail arrives throws;
     * onConnected checks isInitialized for this reason.
     */
    private lateinit var mCurLiveModel: LiveDetailModel

    /**
     * Remaining timed retries after a player error. resetInterval sets it back to 3, and
     * onDisconnected sets it to -1 so the check in onError fails while offline.
     */
    private var retryCount = 3
    /**
     * Holds the countdown started by onError so that resetInterval can cancel it once playback is
     * prepared or restarted.
     */
    private var interval: Interval? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so onConnected and onDisconnected only
        // reach this activity while it exists.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        binding.ivBack.throttleClick {
            onBack()
        }
        binding.videoPlayer.setPlayTag(liveId)
        // The refresh action from the error or empty state reruns the detail request, and its
        // result reaches the three observers below.
        binding.stateLayout.onRefresh {
            viewModel.liveDetailInfo(liveId = liveId)
        }.showLoading()

        //处理页面加载失败
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        //处理页面加载空
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        //处理直播详情数据
        viewModel.liveDetailLiveData.observe(this) { liveDetailModel ->
            binding.stateLayout.showContent()
            // Stored before initViews runs, because initVideoPlay leads to
            // getGSYVideoOptionBuilder, which reads this field.
            mCurLiveModel = liveDetailModel
            // Runs on every detail delivery, so a refresh calls it again for the same id.
            IntegralManager.addIntegralReadNews(liveDetailModel.id)
            // Tabs keep the fixed order type 1, 2, 3, and each is included only if its flag is
            // set. For example, room off with chat and more on gives types [2, 3].
            val itemList = arrayListOf<LiveTabItem>().apply {
                if (liveDetailModel.showLiveStreamingRoom) {
                    add(LiveTabItem(1, getString(R.string.news_str_living_detail_room)))
                }
                if (liveDetailModel.showChatRoom) {
                    add(
                        LiveTabItem(2, getString(R.string.news_str_living_detail_chat_room))
                    )
                }
                if (liveDetailModel.showMoreLive) {
                    add(LiveTabItem(3, getString(R.string.news_str_living_detail_more_live)))
                }
            }

            //init "直播间、聊天室、更多直播" Tab
            if (itemList.isNotEmpty()) {
                // With a single tab there is nothing to switch, so the tab strip and its divider
                // are hidden but the pager still shows that one page.
                if (itemList.size > 1) {
                    binding.tabLayout.visibility = View.VISIBLE
                    binding.divider.visibility = View.VISIBLE
                } else {
                    binding.tabLayout.visibility = View.GONE
                    binding.divider.visibility = View.GONE
                }
                binding.viewPager2.visibility = View.VISIBLE
                binding.viewPager2.adapter = LivePagerAdapter(this@LivingDetailActivity, itemList, liveDetailModel)
                binding.viewPager2.registerOnPageChangeCallback(
                    LivePageChangeCallback(
                        itemList,
                        this@LivingDetailActivity
                    )
                )
                // Tab titles come from the same list as the pager adapter, so tab positions and
                // page positions match.
                binding.tabLayout.setViewPager(binding.viewPager2, itemList.map { it.name }.toTypedArray())
                //设置选中tab指示色
                binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
                binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
                //设置默认显示
                when (liveDetailModel.defaultPage) {
                    1 -> {
                        val position = itemList.indexOfFirst { it.type == 1 }
                        binding.tabLayout.setInitCurrentTab(position)
                        binding.bottomBar.visibility = View.GONE
                    }

                    2 -> {
                        val position = itemList.indexOfFirst { it.type == 2 }
                        binding.tabLayout.setInitCurrentTab(position)
                        binding.bottomBar.visibility = View.VISIBLE
                    }

                    3 -> {
                        val position = itemList.indexOfFirst { it.type == 3 }
                        binding.tabLayout.setInitCurrentTab(position)
                        binding.bottomBar.visibility = View.GONE
                    }

                    else -> {
                        // This branch is inside the isNotEmpty check, so index 0 exists. The
                        // bottom bar follows whether that first tab is the chat tab.
                        binding.tabLayout.setInitCurrentTab(0)
                        binding.bottomBar.visibility = if (itemList[0].type == 2) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }

            } else {
                // With no tabs, the whole pager area and the bottom bar are hidden, leaving only
                // the header content.
                binding.tabLayout.visibility = View.GONE
                binding.viewPager2.visibility = View.GONE
                binding.divider.visibility = View.GONE
                binding.bottomBar.visibility = View.GONE
            }

            initViews(liveDetailModel)//刷新直播详情主页面
            // Started in lifecycleScope, so the work is cancelled when the activity is destroyed.
            lifecycleScope.launch {
                launchLiveDetailCoroutine(this@LivingDetailActivity, liveDetailModel)
            }
        }
        //处理评论状态
        lifecycleScope.launch {
            // collectLatest cancels the handling of an older comment state when a newer one is
            // emitted.
            viewModel.commentStateFlow.collectLatest(commentStateCollector(this@LivingDetailActivity))
        }
    }

    /**
     * Video lives get a transparent bar with white icons over the player. Graphic lives get a
     * white bar with dark icons, plus extra top padding on the container and an 18dp larger top
     * margin on the viewer count. That margin is added to the current value, not set to a fixed
     * value.
     */
    private fun initTitleBar(liveDetailModel: LiveDetailModel) {
        if (!liveDetailModel.isGraphic) {
            binding.statusBar.showStatusBarCompat(false)
            binding.titleBar.setBackgroundColor(Color.TRANSPARENT)
            binding.ivBack.setImageResource(R.mipmap.icon_com_return_white_24)
            binding.topTitleView.setTextColor(R.color.white.toColorInt())
            binding.ivMore.setImageResource(R.mipmap.icon_com_share_white_24)
        } else {
            binding.statusBar.showStatusBarCompat(true)
            binding.titleBar.setBackgroundColor(Color.WHITE)
            binding.ivBack.setImageResource(R.mipmap.icon_com_return_back_24)
            binding.topTitleView.setTextColor(R.color.app_main_text_color_80.toColorInt())
            binding.ivMore.setImageResource(R.mipmap.icon_com_share_24)
            binding.container.addPaddingTop(46f, true)
            binding.flVideoNumber.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin += 18f.dp2px().toInt()
            }
        }
    }

    /**
     * Fills the header for the current model, then starts playback if it is a video live, requests
     * interaction status, and binds the collect, share and comment buttons to this model.
     */
    private fun initViews(liveDetailModel: LiveDetailModel) {
        initTitleBar(liveDetailModel)
        if (!liveDetailModel.isGraphic) {
            binding.videoPlayer.isVisible = true
            binding.topImage.isVisible = false
            if (liveDetailModel.showAudience) {
                binding.flVideoNumber.isVisible = true
                // The viewer count is shown only for video lives, and only when showAudience is
                // set.
                binding.tvVideoNumber.text = formatNumberCompat(liveDetailModel.viewCount, true)
            } else {
                binding.flVideoNumber.isVisible = false
            }
        } else {
            binding.videoPlayer.isVisible = false
            binding.topImage.isVisible = true
            // For graphic lives the viewer count stays hidden while the image loads and after a
            // failure. What happens on success is decided by loadImageCallback.
            binding.topImage.loadImage(
                liveDetailModel.picWordTopImage,
                onLoadStart = {
                    binding.flVideoNumber.isVisible = false
                },
                onError =
                { _, _ ->
                    binding.flVideoNumber.isVisible = false
                },
                onSuccess = loadImageCallback(liveDetailModel, this@LivingDetailActivity)
            )
        }
        // 设置直播间标题
        binding.topTitleView.text = liveDetailModel.title
        binding.topTitleView.requestFocus()
        // A new LivePopup is built on each click and destroyed on dismiss. Its status bar style
        // follows isGraphic, like the title bar.
        binding.ivMore.throttleClick {
            XPopup.Builder(this@LivingDetailActivity)
                .atView(binding.ivMore)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .isLightStatusBar(liveDetailModel.isGraphic)
                .asCustom(
                    LivePopup(
                        this@LivingDetailActivity, liveDetailModel.id, liveDetailModel.title,
                        livePopupCallback(this@LivingDetailActivity, liveDetailModel),
                    )
                )
                .show()
        }

        // Graphic lives never set up the player, and the statistics and retry callbacks below skip
        // them by checking isGraphic.
        if (!liveDetailModel.isGraphic) initVideoPlay(liveDetailModel)
        //初始化状态数据
        lifecycleScope.launch {
            // catch is placed before collectLatest, so an error in the status flow goes to
            // interactionErrorHandler instead of ending the coroutine with an exception.
            viewModel.getInteractionStatus(liveDetailModel.id)
                .catch(interactionErrorHandler())
                .collectLatest(interactionStatusCollector(this@LivingDetailActivity))
        }

        binding.ivCollect.throttleClick {
            // Collecting goes through withLogin, which is given the action built for this model.
            withLogin(loginClickAction(this@LivingDetailActivity, liveDetailModel))
        }
        binding.ivShareLink.throttleClick {
            callShare(liveDetailModel)
        }
        // Commenting needs both the live's own flag and the global configuration. The same flag
        // sets the text colour and is passed to the click handler.
        val canComment = liveDetailModel.isComment && Configuration.instance.globalCanComment()
        binding.comment.run {
            isCommentTextColor(canComment)
            throttleClick(commentClickHandler(canComment, this@LivingDetailActivity, liveDetailModel))
        }
    }

    /**
     * 处理分享逻辑
     * */
    internal fun callShare(model: LiveDetailModel) {
        // Uses the same content type value, 3, and the same ShareModel fields as the player's
        // share button in initVideoPlay.
        shareContent(
            this,
            model.id,
            3,
            shareModel = ShareModel(
                model.shareUrl,
                model.shareTitle,
                model.shareImageUrl,
                model.shareDescription
            )
        )
    }

    /**
     * Builds the player options from mCurLiveModel, so it must only be requested after a detail
     * has been delivered. The URL and looping flag come from getVideoUrlAndLooping, and the
     * controls hide after 5000 ms.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initM3U8VideoPlayerWithBuilder {
            getVideoUrlAndLooping(mCurLiveModel) { url, isLooping ->
                setUrl(url)
                setLooping(isLooping)
            }
            setVideoTitle(mCurLiveModel.title)
            setPlayTag(liveId)
            setDismissControlTime(5000)
        }
    }

    override fun getGSYVideoPlayer(): LiveVideoPlayer {
        return binding.videoPlayer
    }

    /**
     * Background playback needs the global GSYVideo setting and a non-graphic live. retry also
     * checks this when the app is not in the foreground.
     */
    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay() && !mCurLiveModel.isGraphic
    }

    /**
     * The order matters: the option builder is set up first, then the cover, the control listener
     * and the progress UI, and only then is playback started with startPlayLogic.
     */
    private fun initVideoPlay(liveDetailModel: LiveDetailModel) {
        initVideoBuilderMode()
        binding.videoPlayer.loadCoverImage(
            liveDetailModel.placeholderUrl,
            R.drawable.icon_play_live_horizontal_def
        )
        binding.videoPlayer.setUiStatusChangeListener(object :
            LiveVideoPlayer.UiStatusChangeListener {
            // The title follows the player controls. INVISIBLE keeps its layout space when the
            // controls hide.
            override fun showWidget() {
                binding.topTitleView.visibility = View.VISIBLE
                binding.topTitleView.requestFocus()
            }

            override fun hideWidget() {
                binding.topTitleView.visibility = View.INVISIBLE
            }


        })
        setLivePlayerPlaybackUI(liveDetailModel)
        binding.videoPlayer.startPlayLogic()
        //播放器分享按钮回调
        binding.videoPlayer.setShareCallback {
            shareTiktok(this, liveDetailModel.id, 3, ShareModel(
                liveDetailModel.shareUrl,
                liveDetailModel.shareTitle,
                liveDetailModel.shareImageUrl,
                liveDetailModel.shareDescription
            ))
        }
    }

    /**
     * Chooses the source by liveStatus. A recorded file (subscribeVideoUrl for "1",
     * playbackVideoUrl for "3") is resolved with absolutePath and loops. Otherwise "1" and "2" use
     * getSecretLiveUrl of stream, and "3" and unknown statuses use stream as it is, without
     * looping. For example, status "3" with an empty playbackVideoUrl gives (stream, false).
     */
    private fun getVideoUrlAndLooping(liveDetailModel: LiveDetailModel, block: (String, Boolean) -> Unit) {
        when (liveDetailModel.liveStatus) {
            "1" -> {
                if (!liveDetailModel.subscribeVideoUrl.isNullOrEmpty()) {
                    block(PathUtils.absolutePath(liveDetailModel.subscribeVideoUrl), true)
                } else {
                    block(PathUtils.getSecretLiveUrl(liveDetailModel.stream), false)
                }
            }

            "2" -> {
                block(PathUtils.getSecretLiveUrl(liveDetailModel.stream), false)
            }

            "3" -> {
                if (!liveDetailModel.playbackVideoUrl.isNullOrEmpty()) {
                    block(PathUtils.absolutePath(liveDetailModel.playbackVideoUrl), true)
                } else {
                    block(liveDetailModel.stream, false)
                }
            }

            else -> {
                block(liveDetailModel.stream, false)
            }
        }
    }

    /**
     * The time progress is shown exactly when getVideoUrlAndLooping picks a looping recorded file,
     * because live streams have no duration to show.
     */
    private fun setLivePlayerPlaybackUI(liveDetailModel: LiveDetailModel) {
        when (liveDetailModel.liveStatus) {
            "1" -> {
                binding.videoPlayer.setShowTimeProgress(!liveDetailModel.subscribeVideoUrl.isNullOrEmpty())
            }

            "2" -> {
                binding.videoPlayer.setShowTimeProgress(false)
            }

            "3" -> {
                binding.videoPlayer.setShowTimeProgress(!liveDetailModel.playbackVideoUrl.isNullOrEmpty())
            }

            else -> {
                binding.videoPlayer.setShowTimeProgress(false)
            }
        }
    }

    /**
     * A successful prepare starts the live statistics and restores the full retry budget for later
     * errors.
     */
    override fun onPrepared() {
        super.onPrepared()
        if (!mCurLiveModel.isGraphic) {
            StatisticsHelper.startLive(mCurLiveModel.id, mCurLiveModel.title)
        }
        if (!mCurLiveModel.isGraphic) {
            resetInterval()
        }
    }

    /**
     * A user stop always ends the statistics session started in onPrepared, for video lives only.
     */
    override fun onClickStop(url: String?, vararg objects: Any?) {
        super.onClickStop(url, *objects)
        //非图文直播才有统计
        if (!mCurLiveModel.isGraphic) {
            StatisticsHelper.stopLive(mCurLiveModel.id, mCurLiveModel.title)
        }
    }

    /**
     * A failed start restores the budget and retries at once, before the base class handles the
     * error.
     */
    override fun onClickStartError(url: String?, vararg objects: Any?) {
        if (!mCurLiveModel.isGraphic) {
            resetInterval()
            retry()
        }
        super.onClickStartError(url, *objects)
    }

    /**
     * super is not called here. Each error uses one retry and starts a countdown from 30 to 0 at
     * one tick per second, tied to this lifecycle and paused while not resumed; when it finishes,
     * it calls retry. A reset of the budget in onPrepared or onClickStartError allows further
     * rounds.
     */
    override fun onError(what: Int, extra: Int) {
        if (retryCount > 0) {
            retryCount--
            interval = Interval(0, 1, TimeUnit.SECONDS, 30)
                .life(this)
                .onlyResumed(this)
                .finish { retry() }
                .start()
        }
    }

    /**
     * A stop the user clicked was already recorded in onClickStop, so it is skipped here to avoid
     * counting it twice.
     */
    override fun onCompletion() {
        super.onCompletion()
        //非图文直播才有统计 手动点击暂停不算结束
        if (!isClickStop && !mCurLiveModel.isGraphic) {
            StatisticsHelper.stopLive(mCurLiveModel.id, mCurLiveModel.title)
        }
    }

    /**
     * Posts liveId on the close_socket channel when the screen leaves the foreground. onResume
     * posts the matching open_socket event.
     */
    override fun onPause() {
        super.onPause()
        LiveEventBus.get("close_socket", String::class.java).post(liveId)
    }

    override fun onResume() {
        super.onResume()
        LiveEventBus.get("open_socket", String::class.java).post(liveId)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    /**
     * With -1, later errors schedule no timed retry. onConnected retries directly instead, and the
     * next prepare or start error restores the budget.
     */
    override fun onDisconnected() {
        retryCount = -1
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // 详情数据尚未加载时无可重试的播放
        if (::mCurLiveModel.isInitialized) {
            retry()
        }
    }

    /**
     * Sets the budget back to 3 and cancels any pending countdown, so an old countdown cannot
     * start a second replay.
     */
    private fun resetInterval() {
        retryCount = 3
        interval?.cancel()
        interval = null
    }

    /**
     * Replays only if the user has not stopped playback and the player is neither playing nor
     * preparing. The URL is recomputed from the current model and the looping flag is ignored. In
     * the background it replays only if background play is allowed, and otherwise does nothing.
     */
    private fun retry() {
        if (!isClickStop && !binding.videoPlayer.isPlaying && !binding.videoPlayer.isPreparing) {
            getVideoUrlAndLooping(mCurLiveModel) { url, isLooping ->
                when {
                    AppUtils.isAppForeground() -> {
                        retryPlay(url, false, mCurLiveModel.title)
                    }

                    isAutoBackgroundPlay() -> {
                        retryPlay(url, false, mCurLiveModel.title)
                    }

                    else -> {}
                }
            }
        }
    }
}
