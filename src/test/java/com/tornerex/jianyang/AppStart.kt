/*
 * AppStart is a probe rather than an assertion. It navigates through TheRouter and builds
 * whichever activity the route started. It then lets the main looper run for about three seconds
 * and prints the visible players, web pages and texts in the view tree.
 */
package com.tornerex.jianyang

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.therouter.TheRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The start: Robolectric creates the App, the route -Dpage opens with the -D route keys, the loaded screen is printed. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Every data source gets a duration of 60000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        TheRouter.build(System.getProperty("page", "/webview/column")).apply {
            // Only the keys set as system properties become string extras.
            listOf("url", "title", "liveId", "jumpId", "adUrl", "jumpContentType").forEach { key -> System.getProperty(key)?.let { withString(key, it) } }
        }.navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // 300 rounds of a 10 ms sleep followed by idling the main looper give posted work about 3
        // s to run.
        repeat(300) { Thread.sleep(10).also { shadowOf(Looper.getMainLooper()).idle() } }
        println("Page ${page.javaClass.simpleName}")
        show(page.window.decorView)
    }

    private fun show(view: View) {
        // A hidden view is skipped together with its whole subtree, since isShown also checks
        // ancestors.
        if (!view.isShown) return
        when (view) {
            is StandardGSYVideoPlayer -> println("playing ${view.url} (state ${view.currentState})")
            is WebView -> println("web page ${shadowOf(view).lastLoadedUrl}")
            is TextView -> println("\"${view.text}\"")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
