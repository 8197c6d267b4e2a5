/*
 * Dialog helpers: a comment input, a list of a content's comments that can open that input, a
 * single progress dialog and a plain text dialog.
 */
package com.welmenia.media.style.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.net.Api
import com.welmenia.media.net.Interaction
import com.welmenia.media.style.R
import kotlinx.coroutines.launch

fun Context.showCommentInput(onSend: (String) -> Unit) {
    val input = EditText(this).apply { setHint(R.string.style_comment_hint) }
    AlertDialog.Builder(this).setView(input)
        .setPositiveButton(R.string.style_comment_send) { _, _ -> input.text.toString().takeIf { it.isNotBlank() }?.let(onSend) }
        .setNegativeButton(android.R.string.cancel, null).show()
}

object BottomCommentDialog {
    fun showComment(activity: ComponentActivity, id: String, title: String, isComment: Boolean, isCanLike: Boolean, type: Int) =
        activity.lifecycleScope.launch {
            // A failed load gives an empty list, and a comment with no content shows as "null".
            val comments = Api.list("comments?contentId=$id&type=$type").map { "${it["content"]}" }
            AlertDialog.Builder(activity).setTitle(title).setItems(comments.toTypedArray(), null).apply {
                // The comment button appears only when commenting is allowed; the comment is sent
                // in the background with no result shown.
                if (isComment) setPositiveButton(R.string.style_comment_hint) { _, _ ->
                    activity.showCommentInput { Interaction.send("comments", Interaction.record(id, type, "content" to it)) }
                }
            }.show()
        }
}

object DialogManager {
    /**
     * Holds only the latest dialog: a second wait replaces the reference, so waitDismiss closes
     * only the newest one.
     */
    private var waiting: Dialog? = null

    fun wait(context: Context) {
        waiting = ProgressDialog.show(context, null, null)
    }

    /**
     * Does nothing if wait was never called.
     */
    fun waitDismiss() = waiting?.dismiss()
}

object ResponsibilityDialog {
    fun show(context: Context, text: String, title: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(text).show()
    }
}
