// Stand-in for XPopup's builder (not served by a registry): the members this app calls.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.AttachPopupView

class XPopup {
    class Builder(private val context: Context) {
        private var anchor: View? = null

        fun atView(view: View) = apply { anchor = view }
        fun hasShadowBg(shadow: Boolean) = this
        fun isDestroyOnDismiss(destroy: Boolean) = this
        fun isLightStatusBar(light: Boolean) = this
        fun asCustom(popup: AttachPopupView) = popup.also { it.anchor = anchor }
    }
}
