/*
 * initComponent sets up the router and the API base url, fetches the remote app config in the
 * background, and reports resumed activities that carry PageWhitelist. startDetails chooses a
 * route for a piece of content.
 */
package com.welmenia.media.style.common

import android.app.Activity
import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.therouter.TheRouter
import com.welmenia.media.global.Configuration
import com.welmenia.media.net.Api
import com.welmenia.media.style.R
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LazyInitializer {

    fun initComponent(app: Application) {
        TheRouter.init(app)
        // Must be set before the fetch below, which reads baseUrl.
        Api.baseUrl = app.getString(R.string.api_base_url)
        // This scope is not tied to any lifecycle, so the fetch outlives the caller.
        CoroutineScope(Dispatchers.IO).launch {
            // A failure or 404 leaves the default AppConfig in place.
            runCatching { Api.get<Configuration.AppConfig>("config") }.getOrNull()
                ?.let { Configuration.getInstance().appConfig = it }
        }
        ActivityUtils.addActivityLifecycleCallbacks(object : Utils.ActivityLifecycleCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                val page = activity.javaClass
                // Both annotations are @Inherited, so a subclass of an annotated activity is
                // reported too.
                if (page.isAnnotationPresent(PageWhitelist::class.java)) {
                    // DetailsWhitelist switches the event from "page" to "details".
                    StatisticsHelper.page(page.simpleName, page.isAnnotationPresent(DetailsWhitelist::class.java))
                }
            }
        })
    }
}

/** A url opens in the web column, a video or a live on its page, other content (a media group) as its web page. */
fun Context.startDetails(type: String?, contentType: String?, id: String?, url: String?, title: String? = null) {
    // A non-empty url takes precedence over contentType. For example, contentType "3" with id "42"
    // and no url opens /news/live with liveId "42".
    val navigator = when {
        !url.isNullOrEmpty() -> TheRouter.build("/webview/column").withString("url", url).withString("title", title)
        contentType == "2" -> TheRouter.build("/video/detail").withString("jumpId", id)
        contentType == "3" -> TheRouter.build("/news/live").withString("liveId", id)
        else -> TheRouter.build("/webview/column").withString("url", "${Api.baseUrl}groups/$id")
    }
    navigator.navigation(this)
}
