// Stand-in for com.drake.statelayout's StateLayout (not served by a registry): the members this app calls.
package com.drake.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible

class StateLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * In this stub status is a String, whereas the real StateLayout exposes a Status enum.
     */
    var status = "content"
        private set
    private var refresh: (StateLayout.() -> Unit)? = null
    private val stateView = TextView(context).apply {
        gravity = Gravity.CENTER
        isVisible = false
        setOnClickListener { if (status != "loading") showLoading() }
    }

    fun onRefresh(block: StateLayout.() -> Unit) = apply { refresh = block }

    fun showLoading() {
        show("loading", "Loading…")
        refresh?.invoke(this)
    }

    fun showEmpty() = show("empty", "Empty. Tap to retry.")

    fun showError() = show("error", "Error. Tap to retry.")

    fun showContent() = show("content", null)

    private fun show(state: String, text: String?) {
        status = state
        if (stateView.parent == null) addView(stateView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        for (i in 0 until childCount) getChildAt(i).isVisible = (getChildAt(i) == stateView) == (text != null)
        stateView.text = text
    }
}
