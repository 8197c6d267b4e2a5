/*
 * GlobalConfigFactory lets an Application subclass supply the config, which BaseApplication reads
 * once at startup. The builder mutates a single instance, so build returns the same object every
 * time, and later setter calls still change it.
 */
package com.welmenia.media.global

interface GlobalConfigFactory {
    fun newGlobalConfig(): GlobalConfigParams
}

class GlobalConfigParams {
    var tenant = ""
    var isAuthWeibo = false
    var isListenNewsEnable = false
    var sobeyTrackEnable = false
    var v3TrackEnable = false

    class Builder {
        private val params = GlobalConfigParams()

        fun tenant(tenant: String) = apply { params.tenant = tenant }
        fun isAuthWeibo(enable: Boolean) = apply { params.isAuthWeibo = enable }
        fun isListenNewsEnable(enable: Boolean) = apply { params.isListenNewsEnable = enable }
        fun sobeyTrackEnable(enable: Boolean) = apply { params.sobeyTrackEnable = enable }
        fun v3TrackEnable(enable: Boolean) = apply { params.v3TrackEnable = enable }
        fun build() = params
    }
}
