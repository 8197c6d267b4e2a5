/*
 * Reads the app_color_primary colour resource through ColorUtils.
 */
package com.welmenia.media.theme

import com.blankj.utilcode.util.ColorUtils
import com.welmenia.media.style.R

object SkinTheme {
    fun colorPrimary() = ColorUtils.getColor(R.color.app_color_primary)
}
