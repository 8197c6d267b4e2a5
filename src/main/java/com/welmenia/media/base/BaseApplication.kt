package com.welmenia.media.base

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.GlobalConfigFactory

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        if (this is GlobalConfigFactory) {
            Configuration.getInstance().globalConfig = newGlobalConfig()
        }
        Utils.init(this)
    }
}
