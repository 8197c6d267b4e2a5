// Stand-in for XPopup's attached popup base (not served by a registry): a PopupWindow at the anchor.
package com.lxj.xpopup.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

abstract class AttachPopupView(context: Context) : FrameLayout(context) {
    var anchor: View? = null
    private var window: PopupWindow? = null

    abstract fun getImplLayoutId(): Int

    open fun onCreate() {}

    fun show() = apply {
        LayoutInflater.from(context).inflate(getImplLayoutId(), this)
        onCreate()
        window = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .apply { showAsDropDown(anchor) }
    }

    fun dismiss() {
        window?.dismiss()
    }
}
