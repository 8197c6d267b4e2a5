package com.welmenia.media.style.ui.popup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.AttachPopupView
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.R

class LivePopup(context: Context, val id: String?, val title: String?, private val onShare: () -> Unit) :
    AttachPopupView(context) {

    override fun getImplLayoutId() = R.layout.style_popup_live

    override fun onCreate() {
        findViewById<View>(R.id.tvShare)!!.throttleClick {
            dismiss()
            onShare()
        }
    }
}
