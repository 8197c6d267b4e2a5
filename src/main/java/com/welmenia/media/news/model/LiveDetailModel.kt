/*
 * The live detail parsed by Gson from "lives/<id>". Gson fills fields by reflection, so non-null
 * types such as stream are not checked against missing JSON keys.
 */
package com.welmenia.media.news.model

data class LiveDetailModel(
    val id: String,
    val title: String?,
    val isGraphic: Boolean,
    val liveStatus: String?,
    val stream: String,
    val subscribeVideoUrl: String?,
    val playbackVideoUrl: String?,
    val placeholderUrl: String?,
    val picWordTopImage: String?,
    val showAudience: Boolean,
    val viewCount: Long,
    val showLiveStreamingRoom: Boolean,
    val showChatRoom: Boolean,
    val showMoreLive: Boolean,
    val defaultPage: Int,
    val isComment: Boolean,
    val shareUrl: String?,
    val shareTitle: String?,
    val shareImageUrl: String?,
    val shareDescription: String?,
)

/**
 * type 1, 2 or 3 selects which list LiveListFragment loads for the tab.
 */
data class LiveTabItem(val type: Int, val name: String)
