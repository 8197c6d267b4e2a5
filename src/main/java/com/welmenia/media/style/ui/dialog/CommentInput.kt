package com.welmenia.media.style.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.welmenia.media.style.R

fun Context.showCommentInput(onSend: (String) -> Unit) {
    val input = EditText(this).apply { setHint(R.string.style_comment_hint) }
    AlertDialog.Builder(this).setView(input)
        .setPositiveButton(R.string.style_comment_send) { _, _ -> input.text.toString().takeIf { it.isNotBlank() }?.let(onSend) }
        .setNegativeButton(android.R.string.cancel, null).show()
}
