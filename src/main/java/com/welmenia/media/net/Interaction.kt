package com.welmenia.media.net

import androidx.lifecycle.MutableLiveData
import com.welmenia.media.login.SignIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object Interaction {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun query(name: String, id: String?, type: Int) = "$name?contentId=$id&type=$type&userId=${SignIn.userId}"

    suspend fun isDone(name: String, id: String?, type: Int) =
        SignIn.isSignedIn && !Api.get<List<Any>>(query(name, id, type)).isNullOrEmpty()

    /** Removes the user's records of [name] on the content when [done], else adds one; answers the new state. */
    suspend fun toggle(name: String, id: String?, type: Int, title: String?, done: Boolean): Boolean {
        if (done) {
            Api.get<List<Map<String, Any?>>>(query(name, id, type))?.forEach { Api.request("$name/${it["id"]}", "DELETE") }
        } else {
            Api.request(name, "POST", record(id, type, "title" to title))
        }
        return !done
    }

    fun record(id: String?, type: Int, vararg fields: Pair<String, Any?>) =
        mapOf("contentId" to id, "type" to "$type", "userId" to SignIn.userId, *fields)

    fun send(name: String, record: Map<String, Any?>) = scope.launch { runCatching { Api.request(name, "POST", record) } }
}

/** Loads [path] into [result]; a missing one posts to [empty], a failure to [error]. */
suspend inline fun <reified T> load(path: String, result: MutableLiveData<T>, empty: MutableLiveData<Unit>, error: MutableLiveData<Throwable>) {
    try {
        Api.get<T>(path)?.let { result.value = it } ?: empty.setValue(Unit)
    } catch (e: Exception) {
        error.value = e
    }
}
