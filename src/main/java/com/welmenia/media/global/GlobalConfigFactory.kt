package com.welmenia.media.global

interface GlobalConfigFactory {
    fun newGlobalConfig(): GlobalConfigParams
}
