/*
 * Builds share intents and opens them in the system chooser. Text shares join the model's
 * non-empty fields; screenshots go through a cached PNG and a FileProvider uri.
 */
package com.welmenia.media.style.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.welmenia.media.style.R
import java.io.File

data class ShareModel(val shareUrl: String?, val title: String?, val imageUrl: String?, val description: String?)

fun shareContent(context: Context, id: String?, type: Int, shareModel: ShareModel) {
    /**
     * Fields are kept in the order title, description, url, image, with nulls and empties dropped;
     * a model with only a title and url yields two lines.
     */
    val text = listOf(shareModel.title, shareModel.description, shareModel.shareUrl, shareModel.imageUrl)
        .filterNot { it.isNullOrEmpty() }.joinToString("\n")
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, shareModel.title).putExtra(Intent.EXTRA_TEXT, text)
    context.share(send)
}

private fun Context.share(send: Intent) = startActivity(Intent.createChooser(send, getString(R.string.style_share)))

fun shareTiktok(context: Context, id: String?, type: Int, shareModel: ShareModel) = shareContent(context, id, type, shareModel)

@JvmName("shareTiktokFrom")
fun Context.shareTiktok(id: String?, type: Int, shareModel: ShareModel) = shareContent(this, id, type, shareModel)

fun Context.screenshotToShare(bitmap: Bitmap) {
    // The fixed file name means each screenshot overwrites the previous one; PNG ignores the
    // quality value.
    val file = File(cacheDir, "screenshot.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    share(Intent(Intent.ACTION_SEND).setType("image/png").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.files", file)))
}
