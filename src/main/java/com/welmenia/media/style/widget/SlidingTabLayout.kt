/*
 * A tab strip for ViewPager2 with one equal-width TextView per title. Clicking a tab selects its
 * page, and each page change triggers a redraw that recolors the tabs and draws the indicator.
 * StatusBarView resizes itself to the status bar height.
 */
package com.welmenia.media.style.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils

class SlidingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * setViewPager must run before the first draw or setInitCurrentTab, since both read pager.
     */
    private lateinit var pager: ViewPager2
    private var selectColor = Color.BLACK
    private val indicator = Paint()

    init {
        // A LinearLayout skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false)
    }

    fun setViewPager(viewPager: ViewPager2, titles: Array<String>) {
        pager = viewPager
        titles.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setOnClickListener { viewPager.currentItem = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Only invalidates; the actual recoloring happens in onDraw.
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    fun setIndicatorColor(color: Int) {
        indicator.color = color
    }

    fun setTextSelectColor(color: Int) {
        selectColor = color
    }

    fun setInitCurrentTab(position: Int) = pager.setCurrentItem(position, false)

    override fun onDraw(canvas: Canvas) {
        // Recolors on every draw: the current tab gets selectColor, all the others gray.
        for (i in 0 until childCount) (getChildAt(i) as TextView).setTextColor(if (i == pager.currentItem) selectColor else Color.GRAY)
        // If no tab exists at the current page index, for example with fewer titles than pages, no
        // indicator is drawn.
        val tab = getChildAt(pager.currentItem) ?: return
        // A 6 px bar along the bottom edge spanning the selected tab.
        canvas.drawRect(tab.left.toFloat(), height - 6f, tab.right.toFloat(), height.toFloat(), indicator)
    }
}

class StatusBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun showStatusBarCompat(light: Boolean) {
        // layoutParams must be non-null, so the view has to be in a layout already; requestLayout
        // applies the new height.
        layoutParams.height = BarUtils.getStatusBarHeight()
        requestLayout()
        // The context must be an Activity, or the cast throws.
        BarUtils.transparentStatusBar(context as Activity)
        BarUtils.setStatusBarLightMode(context as Activity, light)
    }
}
