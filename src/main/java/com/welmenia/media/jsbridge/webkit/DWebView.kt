/*
 * A WebView that layout XML can create through the two-argument constructor.
 */
package com.welmenia.media.jsbridge.webkit

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class DWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
