package com.tornerex.jianyang

import com.welmenia.media.base.BaseApplication
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.style.common.LazyInitializer

class App : BaseApplication(), GlobalConfigFactory {

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, so the base application setup finishes before components
        // start.
        LazyInitializer.initComponent(this)
    }

    override fun newGlobalConfig(): GlobalConfigParams {
        // Each call builds a fresh config with a fixed tenant and feature flags.
        val builder = GlobalConfigParams.Builder()
        builder.tenant("ajAxODU=")
        builder.isAuthWeibo(false)
        builder.isListenNewsEnable(false)
        builder.sobeyTrackEnable(true)
        builder.v3TrackEnable(true)
        return builder.build()
    }
}
