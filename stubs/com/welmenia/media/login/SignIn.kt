// Stand-in for the sign-in service (not rebuilt): one user, signed in on request.
package com.welmenia.media.login

object SignIn {
    var isSignedIn = false
    const val userId = "1"

    fun signIn() {
        isSignedIn = true
    }
}
