package com.welmenia.media.style.ui.popup

import android.app.AlertDialog
import android.content.Context
import com.welmenia.media.login.SignIn
import com.welmenia.media.style.R

/** Runs [block] when signed in; else offers to sign in first. */
fun Context.withLogin(block: () -> Unit) {
    if (SignIn.isSignedIn) return block()
    AlertDialog.Builder(this).setMessage(R.string.style_login_required)
        .setPositiveButton(R.string.style_login) { _, _ ->
            SignIn.signIn()
            block()
        }
        .setNegativeButton(android.R.string.cancel, null).show()
}
