package com.welmenia.media.style.extensions

import android.widget.TextView
import com.welmenia.media.style.R

fun formatNumberCompat(number: Long, wan: Boolean): String =
    if (wan && number >= 10000) "%.1f万".format(number / 10000.0) else number.toString()

fun TextView.isCommentTextColor(canComment: Boolean) =
    setTextColor(context.getColor(if (canComment) R.color.app_main_text_color_80 else R.color.app_text_disabled))
