/*
 * Turns live, video and page events into records posted in the background to "statistics".
 */
package com.welmenia.media.style.utils.tracker

import com.welmenia.media.global.Configuration
import com.welmenia.media.net.Interaction

object StatisticsHelper {
    fun startLive(id: String?, title: String?) = send("startLive", id, title)
    fun stopLive(id: String?, title: String?) = send("stopLive", id, title)
    fun startVideo(id: String?, title: String?, duration: Long) = send("startVideo", id, title, "duration" to duration)
    fun stopVideoCompletion(id: String?, title: String?, duration: Long, position: Long) =
        send("stopVideo", id, title, "duration" to duration, "position" to position)
    /**
     * The page name goes into title, with no content id.
     */
    fun page(name: String, details: Boolean) = send(if (details) "details" else "page", null, name)

    private fun send(event: String, id: String?, title: String?, vararg fields: Pair<String, Any?>) {
        // Nothing is sent until a global config is installed, for example when the app does not
        // implement GlobalConfigFactory.
        val config = Configuration.getInstance().globalConfig ?: return
        // Either tracking flag enables sending.
        if (config.sobeyTrackEnable || config.v3TrackEnable) {
            Interaction.send("statistics", mapOf("event" to event, "contentId" to id, "title" to title, *fields))
        }
    }
}
