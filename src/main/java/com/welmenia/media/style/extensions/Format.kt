/*
 * Formatting helpers for counts, plus view-state helpers for a Lottie icon and the comment text
 * color.
 */
package com.welmenia.media.style.extensions

import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.welmenia.media.style.R

fun formatNumberCompat(number: Long, wan: Boolean): String =
    if (wan && number >= 10000) "%.1f万".format(number / 10000.0) else number.toString()

/**
 * Text that is not a number, and zero, both become an empty string.
 */
fun String.formatNumberHandle() = toLongOrNull()?.takeIf { it != 0L }?.let { formatNumberCompat(it, true) } ?: ""

fun LottieAnimationView.execute(asset: String, selected: Boolean, defaultRes: Int) =
    if (selected) setAnimation(asset).also { playAnimation() } else setImageResource(defaultRes)

fun TextView.isCommentTextColor(canComment: Boolean) =
    setTextColor(context.getColor(if (canComment) R.color.app_main_text_color_80 else R.color.app_text_disabled))
