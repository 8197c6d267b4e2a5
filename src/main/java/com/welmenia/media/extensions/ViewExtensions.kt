/*
 * Small helpers for views and contexts: a click throttle, a lazily bound view binding, dp-to-pixel
 * conversion, and padding, color and string lookups made through the app held by Utils.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.Utils

fun View.throttleClick(block: View.() -> Unit) {
    // Each throttleClick call captures its own timestamp, so each view is throttled separately;
    // null means no click has been accepted yet.
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        // For example, clicks at 1000 and 1300 ms: the second is dropped (300 < 500), and a third
        // at 1500 fires. uptimeMillis does not jump when the wall clock changes.
        if (last == null || now - last!! >= 500) {
            last = now
            block(it)
        }
    }
}

inline fun <reified T : ViewBinding> ComponentActivity.viewBinding() = lazy {
    // Calls the binding class's static bind(View) on the first child of the content frame. It must
    // be read only after the layout has been inflated, or getChildAt(0) returns null.
    T::class.java.getMethod("bind", View::class.java)
        .invoke(null, findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)) as T
}

/**
 * Not rounded: 2f at density 3.0 gives 6f, and callers such as addPaddingTop truncate it with
 * toInt.
 */
fun Float.dp2px() = this * Utils.getApp().resources.displayMetrics.density

fun View.addPaddingTop(value: Float, isDp: Boolean) {
    setPadding(paddingLeft, paddingTop + (if (isDp) value.dp2px() else value).toInt(), paddingRight, paddingBottom)
}

fun Int.toColorInt() = ContextCompat.getColor(Utils.getApp(), this)

fun Activity.onBack() = onBackPressed()

fun Context.toText(id: Int): String = getString(id)
