/*
 * LikeHelper keeps the liked flag and the count locally and redraws the icon and number through
 * the show lambda that initView builds. On each tap of its view it flips both values and passes
 * the new state to the LikeUpdateHelper, if one is set, which sends it from the activity's
 * lifecycle scope.
 */
package com.welmenia.media.style.widget.superLike

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.net.Interaction
import com.welmenia.media.style.R
import com.welmenia.media.style.extensions.formatNumberCompat
import kotlinx.coroutines.launch

class LikeUpdateHelper(private val activity: ComponentActivity, private val id: String, private val title: String?, private val type: Int) {
    /**
     * Sends the negation of the new state, and runCatching swallows any failure, so the local
     * change stays.
     */
    fun update(liked: Boolean) = activity.lifecycleScope.launch { runCatching { Interaction.toggle("likes", id, type, title, !liked) } }
}

class LikeHelper(activity: Activity, private val view: View) {
    private var liked = false
    private var count = 0L
    private var show = {}
    private var updateHelper: LikeUpdateHelper? = null

    fun initView(style: Int, isLike: Boolean?, likeCount: Long?, ivLike: ImageView, tvLikeNum: TextView, showNumber: Boolean) {
        liked = isLike == true
        count = likeCount ?: 0
        show = {
            ivLike.setImageResource(if (liked) R.mipmap.style_like_on else R.mipmap.style_like_off)
            tvLikeNum.text = if (showNumber) formatNumberCompat(count, true) else ""
        }
        show()
    }

    fun initEvent(canLike: Boolean) {
        if (canLike) view.setOnClickListener {
            liked = !liked
            // A count of 12 becomes 13 on liking and goes back to 12 on unliking.
            count += if (liked) 1 else -1
            show()
            updateHelper?.update(liked)
        }
    }

    fun setUpdateHelper(helper: LikeUpdateHelper) {
        updateHelper = helper
    }
}
