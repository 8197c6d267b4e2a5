/*
 * VideoDetailModel carries one video's detail, group and share fields together with optional
 * interaction status and statistics, and thumbUrl resolves the thumbnail through PathUtils.
 */
package com.welmenia.media.video.model

import com.welmenia.media.utils.PathUtils

data class VideoDetailModel(
    val id: String,
    val title: String?,
    val thumb: String?,
    val playUrl: String?,
    val isMediaGroup: Boolean,
    val groupId: String?,
    val groupName: String?,
    val groupImageUrl: String?,
    val author: String?,
    val displayMode: Int,
    val isCanLike: Boolean,
    val isComment: Boolean,
    val shareUrl: String?,
    val shareTitle: String?,
    val shareImageUrl: String?,
    val shareDescription: String?,
    val interactiveModel: InteractiveModel?,
) {
    /**
     * A null thumb stays null, "a/b.jpg" becomes Api.baseUrl + "a/b.jpg", and a value containing
     * "://" is kept as it is.
     */
    fun thumbUrl() = thumb?.let(PathUtils::absolutePath)
}

class InteractiveModel(val status: Status?, val statistics: Statistics?)

class Status(val isLike: Boolean, val isCollect: Boolean)

class Statistics(val likeCount: Long, val commentCount: Long?)
