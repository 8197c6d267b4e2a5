package com.tornerex.jianyang

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.therouter.TheRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under its host: Robolectric creates the real App from the manifest, the page
 * given by -Dpage opens through the app's routing with the route keys given as -D properties, and
 * what the screen shows is printed once it has loaded from the backend (json-server on :3000).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val routes = mapOf("web" to "/webview/column")
    private val keys = listOf("url", "title")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val navigator = TheRouter.build(routes.getValue(System.getProperty("page", "web")))
        keys.forEach { key -> System.getProperty(key)?.let { navigator.withString(key, it) } }
        navigator.navigation(app)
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
        val name = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        when {
            view is WebView -> println("$indent$name: web page ${shadowOf(view).lastLoadedUrl}")
            view is TextView && view.text.isNotEmpty() -> println("$indent$name: \"${view.text}\"")
            name != null -> println("$indent$name")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}
