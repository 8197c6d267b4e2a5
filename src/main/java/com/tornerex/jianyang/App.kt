/*
 * Application class that hands itself to a component initializer at startup and supplies a global
 * configuration built from a fixed tenant value and feature flags.
 */
package com.tornerex.jianyang

import com.welmenia.media.base.BaseApplication
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.style.common.LazyInitializer

class App : BaseApplication(), GlobalConfigFactory {

    override fun onCreate() {
        super.onCreate()
        // Runs after the base class's startup, so the initializer gets an already set-up
        // application.
        LazyInitializer.initComponent(this)
    }

    override fun newGlobalConfig(): GlobalConfigParams {
        // Builds a new config on every call, with Weibo auth and listen-news off and both tracking
        // flags on.
        return GlobalConfigParams.Builder()
            .tenant("ajAxODU=")
            .isAuthWeibo(false)
            .isListenNewsEnable(false)
            .sobeyTrackEnable(true)
            .v3TrackEnable(true)
            .build()
    }
}
