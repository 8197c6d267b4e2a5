/*
 * Passes a video's detail path and its three LiveData to load in viewModelScope, and records reads
 * and collect toggles through Interaction.
 */
package com.welmenia.media.video.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.net.Interaction
import com.welmenia.media.net.load
import com.welmenia.media.video.model.VideoDetailModel
import kotlinx.coroutines.launch

class VideoDetailViewModel : ViewModel() {
    val result = MutableLiveData<VideoDetailModel>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * A null id is interpolated as "videos/null".
     */
    fun getVideoDetail(id: String?) = viewModelScope.launch { load("videos/$id", result, emptyLiveData, errorLiveData) }

    fun addReadCount(id: String, type: Int) = Interaction.send("reads", Interaction.record(id, type))

    /**
     * onStart runs before the request. The Boolean from toggle reaches onResult, and any exception
     * calls onError instead. Because the function is suspend, it runs in the caller's scope.
     */
    suspend fun updateCollectStatus(id: String, type: Int, title: String, collected: Boolean, onResult: (Boolean) -> Unit, onStart: () -> Unit, onError: () -> Unit) {
        onStart()
        runCatching { Interaction.toggle("collects", id, type, title, collected) }.onSuccess(onResult).onFailure { onError() }
    }
}
