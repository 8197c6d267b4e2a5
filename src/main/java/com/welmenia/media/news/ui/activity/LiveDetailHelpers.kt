/*
 * Pieces of the live detail screen: a pager of tab fragments that each load a list chosen by tab
 * type, and a page callback that shows the bottom bar only on the chat tab. A set of lambdas react
 * to image loads, comment results and collect toggles by updating views or showing toasts.
 */
package com.welmenia.media.news.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.net.Api
import com.welmenia.media.news.R
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.LiveTabItem
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.ui.dialog.showCommentInput
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** The live's tabs: 1 its posts, 2 the chat room (its comments), 3 more lives. */
class LivePagerAdapter(activity: LivingDetailActivity, private val items: List<LiveTabItem>, private val model: LiveDetailModel) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = items.size

    /**
     * Type and live id travel in arguments, so fragments that FragmentStateAdapter recreates
     * rebuild from the bundle.
     */
    override fun createFragment(position: Int) =
        LiveListFragment().apply { arguments = bundleOf("type" to items[position].type, "liveId" to model.id) }
}

class LiveListFragment : Fragment() {
    /**
     * Both getters read the arguments on each access; requireArguments throws if the fragment was
     * created without them.
     */
    private val type get() = requireArguments().getInt("type")
    private val liveId get() = requireArguments().getString("liveId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ScrollView(inflater.context).apply { addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = (view as ScrollView).getChildAt(0) as LinearLayout
        load(list)
        // The chat tab reloads whenever an "open_socket" event carries this live's id. The
        // observer is tied to the view lifecycle, so it stops when the view is destroyed.
        if (type == 2) LiveEventBus.get("open_socket", String::class.java).observe(viewLifecycleOwner) { if (it == liveId) load(list) }
    }

    private fun load(list: LinearLayout) = viewLifecycleOwner.lifecycleScope.launch {
        // type indexes from 1: 1 gives the posts, 2 gives the comments with content type 3, and 3
        // gives other lives excluding this one. Any other type throws
        // ArrayIndexOutOfBoundsException.
        val path = arrayOf("lives/$liveId/posts", "comments?contentId=$liveId&type=3", "lives?id_ne=$liveId")[type - 1]
        // Api.list turns errors into an empty list, so a failed reload clears the rows.
        val items = Api.list(path)
        // Cleared only after the fetch, so a reload replaces the rows instead of appending.
        list.removeAllViews()
        for (item in items) list.addView(TextView(context).apply {
            // Shows content if present, otherwise the title; with neither, the row reads "null".
            text = (item["content"] ?: item["title"]).toString()
            setPadding(32, 24, 32, 24)
            // Only "more lives" rows navigate; contentType "3" routes to /news/live with this
            // item's id.
            if (type == 3) throttleClick { context.startDetails(null, "3", item["id"].toString(), null) }
        })
    }
}

class LivePageChangeCallback(private val items: List<LiveTabItem>, private val activity: LivingDetailActivity) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // The bottom bar is visible only on the chat tab (type 2).
        activity.findViewById<View>(R.id.bottomBar)!!.isVisible = items[position].type == 2
    }
}

/**
 * Records a read of content type 3 for this live, sent in the background.
 */
fun launchLiveDetailCoroutine(activity: LivingDetailActivity, model: LiveDetailModel) = activity.viewModel.addReadCount(model.id, 3)

private fun LivingDetailActivity.toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun commentStateCollector(activity: LivingDetailActivity): suspend (Boolean) -> Unit =
    { activity.toast(if (it) R.string.news_comment_sent else R.string.news_comment_failed) }

/**
 * Runs after the cover image loads. With showAudience, for example, viewCount 12345 is shown as
 * "1.2万".
 */
fun loadImageCallback(model: LiveDetailModel, activity: LivingDetailActivity): (Drawable) -> Unit = {
    if (model.showAudience) {
        activity.findViewById<View>(R.id.flVideoNumber)!!.isVisible = true
        activity.findViewById<TextView>(R.id.tvVideoNumber)!!.text = formatNumberCompat(model.viewCount, true)
    }
}

fun livePopupCallback(activity: LivingDetailActivity, model: LiveDetailModel): () -> Unit = { activity.callShare(model) }

/**
 * Any error in the status flow is emitted as false, so the star shows as not collected.
 */
fun interactionErrorHandler(): suspend FlowCollector<Boolean>.(Throwable) -> Unit = { emit(false) }

/**
 * Stores the state on the activity so that the next toggle sends the right direction, then swaps
 * the star icon.
 */
fun interactionStatusCollector(activity: LivingDetailActivity): suspend (Boolean) -> Unit = {
    activity.isCollected = it
    activity.findViewById<ImageView>(R.id.ivCollect)!!
        .setImageResource(if (it) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
}

fun loginClickAction(activity: LivingDetailActivity, model: LiveDetailModel): () -> Unit = {
    activity.lifecycleScope.launch {
        // toggleCollect returns the new state. A failure shows a toast and leaves isCollected and
        // the icon unchanged.
        runCatching { activity.viewModel.toggleCollect(model, activity.isCollected) }
            .onSuccess { interactionStatusCollector(activity)(it) }.onFailure { activity.toast(R.string.news_collect_failed) }
    }
}

fun commentClickHandler(canComment: Boolean, activity: LivingDetailActivity, model: LiveDetailModel): View.() -> Unit = {
    if (canComment) activity.showCommentInput { activity.viewModel.sendComment(model.id, it) } else activity.toast(R.string.news_comment_closed)
}
