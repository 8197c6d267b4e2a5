package com.welmenia.media.extensions

import android.os.SystemClock
import android.view.View

/** A click listener that ignores a second click within [interval] ms of the last one it ran. */
fun View.throttleClick(interval: Long = 500, block: View.() -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        if (last == null || now - last!! >= interval) {
            last = now
            block(it)
        }
    }
}
