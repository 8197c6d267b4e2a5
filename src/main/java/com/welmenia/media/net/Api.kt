/*
 * Api sends JSON requests through OkHttp to baseUrl with a tenant header. It maps 404 to null and
 * any other non-success to IOException. Interaction builds per-user records on top of Api, and
 * load sends a result to one of three LiveData objects.
 */
package com.welmenia.media.net

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welmenia.media.global.Configuration
import com.welmenia.media.login.SignIn
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The media CMS API, with the tenant on every request: a missing resource is null, a failure an IOException. */
object Api {
    /**
     * Set by LazyInitializer.initComponent. Any request made before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseUrl: String
    val gson = Gson()
    private val client = OkHttpClient()

    /**
     * Because T is reified, the TypeToken keeps the full generic type, such as List<Map<String,
     * Any?>>. A 404 yields null without parsing.
     */
    suspend inline fun <reified T> get(path: String): T? =
        request(path)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    /**
     * Any failure, whether HTTP, network or parsing, becomes an empty list, so callers cannot tell
     * an error from no data.
     */
    suspend fun list(path: String) = runCatching { get<List<Map<String, Any?>>>(path) }.getOrNull().orEmpty()

    /**
     * Switches to the IO dispatcher because execute() blocks the calling thread.
     */
    suspend fun request(path: String, method: String = "GET", body: Any? = null): String? = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(baseUrl + path)
            .header("tenant", Configuration.getInstance().globalConfig?.tenant.orEmpty())
            .method(method, body?.let { gson.toJson(it).toRequestBody("application/json".toMediaType()) })
            .build()
        // use closes the response on every branch, including the throw.
        client.newCall(request).execute().use { response ->
            when {
                // Checked before isSuccessful so that a missing resource returns null instead of
                // an error.
                response.code == 404 -> null
                !response.isSuccessful -> throw IOException("HTTP ${response.code} for $path")
                else -> response.body!!.string()
            }
        }
    }
}

object Interaction {
    /**
     * With SupervisorJob, one failing send does not cancel the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * For example, ("collects", "42", 3) gives "collects?contentId=42&type=3&userId=" followed by
     * the signed-in id.
     */
    private fun query(name: String, id: String?, type: Int) = "$name?contentId=$id&type=$type&userId=${SignIn.userId}"

    /**
     * Signed-out users count as not done, and no request is made for them. Any matching record
     * means done; request errors propagate to the caller.
     */
    suspend fun isDone(name: String, id: String?, type: Int) =
        SignIn.isSignedIn && !Api.get<List<Any>>(query(name, id, type)).isNullOrEmpty()

    /**
     * Returns the new state. If a request throws, the exception escapes and no state is returned.
     */
    suspend fun toggle(name: String, id: String?, type: Int, title: String?, done: Boolean): Boolean {
        if (done) {
            // Deletes every matching record by its own id, so duplicate records are all removed.
            Api.get<List<Map<String, Any?>>>(query(name, id, type))?.forEach { Api.request("$name/${it["id"]}", "DELETE") }
        } else {
            Api.request(name, "POST", record(id, type, "title" to title))
        }
        return !done
    }

    fun record(id: String?, type: Int, vararg fields: Pair<String, Any?>) =
        mapOf("contentId" to id, "type" to "$type", "userId" to SignIn.userId, *fields)

    /**
     * Fire-and-forget: runCatching swallows any failure, and the caller gets only the Job.
     */
    fun send(name: String, record: Map<String, Any?>) = scope.launch { runCatching { Api.request(name, "POST", record) } }
}

suspend inline fun <reified T> load(path: String, result: MutableLiveData<T>, empty: MutableLiveData<Unit>, error: MutableLiveData<Throwable>) {
    try {
        // Calls setValue, so it must run on the main thread; withContext inside request returns
        // there. A 404 fires empty instead of result.
        Api.get<T>(path)?.let { result.value = it } ?: empty.setValue(Unit)
    } catch (e: Exception) {
        // Every exception, including Gson parse errors, is delivered to error.
        error.value = e
    }
}
