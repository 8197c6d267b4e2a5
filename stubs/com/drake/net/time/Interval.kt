// Stand-in for com.drake.net's Interval timer (not served by a registry): the members this app calls.
package com.drake.net.time

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class Interval(private val end: Long, private val period: Long, private val unit: TimeUnit, private val start: Long = 0) {
    private val handler = Handler(Looper.getMainLooper())
    private var ticks = 0L
    private var running = false
    private var finish: (Interval.(Long) -> Unit)? = null
    private val tick: Runnable = Runnable {
        if (++ticks < abs(end - start)) {
            post()
        } else {
            running = false
            finish?.invoke(this, end)
        }
    }

    private fun post() = handler.postDelayed(tick, unit.toMillis(period))

    fun finish(block: Interval.(Long) -> Unit) = apply { finish = block }

    fun start() = apply {
        handler.removeCallbacks(tick)
        ticks = 0
        running = true
        post()
    }

    fun cancel() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun life(owner: LifecycleOwner) = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e -> if (e == Event.ON_DESTROY) cancel() })
    }

    fun onlyResumed(owner: LifecycleOwner) = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Event.ON_PAUSE || e == Event.ON_RESUME) handler.removeCallbacks(tick)
            if (e == Event.ON_RESUME && running) post()
        })
    }
}
