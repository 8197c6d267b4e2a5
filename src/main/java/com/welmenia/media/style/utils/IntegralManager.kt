/*
 * Posts a "read" points record in the background, only for signed-in users; signed-out reads send
 * nothing.
 */
package com.welmenia.media.style.utils

import com.welmenia.media.login.SignIn
import com.welmenia.media.net.Interaction

object IntegralManager {
    fun addIntegralReadNews(id: String?) {
        if (SignIn.isSignedIn) Interaction.send("integrals", mapOf("contentId" to id, "action" to "read", "userId" to SignIn.userId))
    }
}
