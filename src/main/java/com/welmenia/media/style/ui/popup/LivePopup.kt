/*
 * A popup whose share row dismisses it and runs the share callback, and withLogin, which runs an
 * action now or after a sign-in prompt.
 */
package com.welmenia.media.style.ui.popup

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.lxj.xpopup.core.AttachPopupView
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.login.SignIn
import com.welmenia.media.style.R

class LivePopup(context: Context, val id: String?, val title: String?, private val onShare: () -> Unit) :
    AttachPopupView(context) {

    override fun getImplLayoutId() = R.layout.style_popup_live

    override fun onCreate() {
        findViewById<View>(R.id.tvShare)!!.throttleClick {
            // The popup is dismissed before onShare runs.
            dismiss()
            onShare()
        }
    }
}

fun Context.withLogin(block: () -> Unit) {
    // A signed-in user runs the block at once, with no dialog.
    if (SignIn.isSignedIn) return block()
    AlertDialog.Builder(this).setMessage(R.string.style_login_required)
        .setPositiveButton(R.string.style_login) { _, _ ->
            SignIn.signIn()
            // Runs right after SignIn.signIn() returns, without checking isSignedIn again; cancel
            // skips the block.
            block()
        }
        .setNegativeButton(android.R.string.cancel, null).show()
}
