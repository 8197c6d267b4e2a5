/*
 * Holds the live screen's state: detail, empty and error LiveData fed by load, plus a shared flow
 * of comment results. Collect, read and comment records all go through Interaction with content
 * type 3.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.net.Api
import com.welmenia.media.net.Interaction
import com.welmenia.media.net.load
import com.welmenia.media.news.model.LiveDetailModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class LiveDetailViewModel : ViewModel() {
    val liveDetailLiveData = MutableLiveData<LiveDetailModel>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * No replay or buffer: with no active collector an emission is lost, and with collectors emit
     * waits until all have received it.
     */
    val commentStateFlow = MutableSharedFlow<Boolean>()

    fun liveDetailInfo(liveId: String?) = viewModelScope.launch {
        // A null id produces the path "lives/null".
        load("lives/$liveId", liveDetailLiveData, emptyLiveData, errorLiveData)
    }

    /**
     * A cold flow, so the request runs again on every collection.
     */
    fun getInteractionStatus(id: String) = flow { emit(Interaction.isDone("collects", id, 3)) }

    suspend fun toggleCollect(model: LiveDetailModel, collected: Boolean) =
        Interaction.toggle("collects", model.id, 3, model.title, collected)

    fun sendComment(id: String, content: String) = viewModelScope.launch {
        // True only when the request returned a body; a 404 and any exception both emit false.
        commentStateFlow.emit(runCatching { Api.request("comments", "POST", Interaction.record(id, 3, "content" to content)) }.getOrNull() != null)
    }

    fun addReadCount(id: String, type: Int) = Interaction.send("reads", Interaction.record(id, type))
}
