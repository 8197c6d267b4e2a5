package com.welmenia.media.utils

import com.welmenia.media.net.Api

object PathUtils {
    /** A path on the media server to its full url; a full url stays. */
    fun absolutePath(path: String): String = if (path.contains("://")) path else Api.baseUrl + path.trimStart('/')

    fun getSecretLiveUrl(stream: String?): String = absolutePath(stream.orEmpty())
}
