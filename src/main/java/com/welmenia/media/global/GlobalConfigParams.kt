package com.welmenia.media.global

data class GlobalConfigParams(
    val tenant: String = "",
    val isAuthWeibo: Boolean = false,
    val isListenNewsEnable: Boolean = false,
    val sobeyTrackEnable: Boolean = false,
    val v3TrackEnable: Boolean = false,
) {
    class Builder {
        private var params = GlobalConfigParams()

        fun tenant(tenant: String) = apply { params = params.copy(tenant = tenant) }
        fun isAuthWeibo(enable: Boolean) = apply { params = params.copy(isAuthWeibo = enable) }
        fun isListenNewsEnable(enable: Boolean) = apply { params = params.copy(isListenNewsEnable = enable) }
        fun sobeyTrackEnable(enable: Boolean) = apply { params = params.copy(sobeyTrackEnable = enable) }
        fun v3TrackEnable(enable: Boolean) = apply { params = params.copy(v3TrackEnable = enable) }
        fun build() = params
    }
}
