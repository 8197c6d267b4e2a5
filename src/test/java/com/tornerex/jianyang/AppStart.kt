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

/** The start: Robolectric creates the App, -Dpage opens by its route with the -D route keys, the loaded screen is printed. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val routes = mapOf("web" to "/webview/column", "live" to "/news/live")
    private val keys = mapOf("url" to "url", "title" to "title", "id" to "liveId")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        TheRouter.build(routes.getValue(System.getProperty("page", "web"))).apply {
            keys.forEach { (property, key) -> System.getProperty(property)?.let { withString(key, it) } }
        }.navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("Page ${page.javaClass.simpleName}")
        show(page.window.decorView, "")
    }

    private fun show(view: View, indent: String) {
        if (!view.isShown) return
        val name = if (view.id > 0xFFFFFF) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        when {
            view is StandardGSYVideoPlayer -> println("$indent$name: playing ${view.url} (state ${view.currentState})")
            view is WebView -> println("$indent$name: web page ${shadowOf(view).lastLoadedUrl}")
            view is TextView && view.text.isNotEmpty() -> println("$indent${name?.let { "$it: " }.orEmpty()}\"${view.text}\"")
            name != null -> println("$indent$name")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}
