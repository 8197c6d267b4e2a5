/*
 * Prefixes Api.baseUrl to paths without "://", after stripping leading slashes, so a null live
 * stream yields the bare base.
 */
package com.welmenia.media.utils

import com.welmenia.media.net.Api

object PathUtils {
    fun absolutePath(path: String): String = if (path.contains("://")) path else Api.baseUrl + path.trimStart('/')

    fun getSecretLiveUrl(stream: String?): String = absolutePath(stream.orEmpty())
}
