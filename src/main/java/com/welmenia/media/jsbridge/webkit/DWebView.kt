package com.welmenia.media.jsbridge.webkit

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
