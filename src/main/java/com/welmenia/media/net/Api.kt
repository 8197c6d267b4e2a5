package com.welmenia.media.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welmenia.media.global.Configuration
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The media CMS API: JSON over HTTP, with the app's tenant on every request. A missing resource
 * answers null; an IO error or any other failure throws IOException.
 */
object Api {
    lateinit var baseUrl: String
    val gson = Gson()
    private val client = OkHttpClient()

    suspend inline fun <reified T> get(path: String): T? =
        request(path)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    suspend fun request(path: String, method: String = "GET", body: Any? = null): String? = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(baseUrl + path)
            .header("tenant", Configuration.getInstance().globalConfig?.tenant.orEmpty())
            .method(method, body?.let { gson.toJson(it).toRequestBody("application/json".toMediaType()) })
            .build()
        client.newCall(request).execute().use { response ->
            when {
                response.code == 404 -> null
                !response.isSuccessful -> throw IOException("HTTP ${response.code} for $path")
                else -> response.body!!.string()
            }
        }
    }
}
