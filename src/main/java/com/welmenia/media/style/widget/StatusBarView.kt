package com.welmenia.media.style.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.BarUtils

class StatusBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Takes the status bar's height, drawn over by the page, with dark icons when [light]. */
    fun showStatusBarCompat(light: Boolean) {
        layoutParams.height = BarUtils.getStatusBarHeight()
        requestLayout()
        BarUtils.transparentStatusBar(context as Activity)
        BarUtils.setStatusBarLightMode(context as Activity, light)
    }
}
