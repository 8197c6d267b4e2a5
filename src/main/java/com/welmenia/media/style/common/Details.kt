package com.welmenia.media.style.common

import android.content.Context
import com.therouter.TheRouter
import com.welmenia.media.net.Api

/**
 * Opens a jump target: a url in the web column; a video or a live on its own page; any other
 * content (the pages open only media groups, "24") as its web column page on the backend.
 */
fun Context.startDetails(type: String?, contentType: String?, id: String?, url: String?, title: String? = null) {
    val navigator = when {
        !url.isNullOrEmpty() -> TheRouter.build("/webview/column").withString("url", url).withString("title", title)
        contentType == "2" -> TheRouter.build("/video/detail").withString("jumpId", id)
        contentType == "3" -> TheRouter.build("/news/live").withString("liveId", id)
        else -> TheRouter.build("/webview/column").withString("url", "${Api.baseUrl}groups/$id")
    }
    navigator.navigation(this)
}
