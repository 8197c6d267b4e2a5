package com.welmenia.media.global

class GlobalConfigParams private constructor(
    val tenant: String,
    val isAuthWeibo: Boolean,
    val isListenNewsEnable: Boolean,
    val sobeyTrackEnable: Boolean,
    val v3TrackEnable: Boolean,
) {
    class Builder {
        private var tenant = ""
        private var isAuthWeibo = false
        private var isListenNewsEnable = false
        private var sobeyTrackEnable = false
        private var v3TrackEnable = false

        fun tenant(tenant: String) = apply { this.tenant = tenant }
        fun isAuthWeibo(enable: Boolean) = apply { isAuthWeibo = enable }
        fun isListenNewsEnable(enable: Boolean) = apply { isListenNewsEnable = enable }
        fun sobeyTrackEnable(enable: Boolean) = apply { sobeyTrackEnable = enable }
        fun v3TrackEnable(enable: Boolean) = apply { v3TrackEnable = enable }
        fun build() = GlobalConfigParams(tenant, isAuthWeibo, isListenNewsEnable, sobeyTrackEnable, v3TrackEnable)
    }
}
