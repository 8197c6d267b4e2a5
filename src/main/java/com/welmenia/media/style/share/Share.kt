package com.welmenia.media.style.share

import android.content.Context
import android.content.Intent
import com.welmenia.media.style.R

data class ShareModel(val shareUrl: String?, val title: String?, val imageUrl: String?, val description: String?)

fun shareContent(context: Context, id: String?, type: Int, shareModel: ShareModel) {
    val text = listOf(shareModel.title, shareModel.description, shareModel.shareUrl, shareModel.imageUrl)
        .filterNot { it.isNullOrEmpty() }.joinToString("\n")
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, shareModel.title).putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, context.getString(R.string.style_share)))
}

fun shareTiktok(context: Context, id: String?, type: Int, shareModel: ShareModel) = shareContent(context, id, type, shareModel)
