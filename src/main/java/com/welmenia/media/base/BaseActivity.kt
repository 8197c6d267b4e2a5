/*
 * BaseActivity injects routed fields before the platform onCreate runs. BaseApplication installs
 * the global config when the app subclass implements GlobalConfigFactory, then initializes Utils.
 */
package com.welmenia.media.base

import android.app.Application
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.Utils
import com.therouter.TheRouter
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.GlobalConfigFactory

open class BaseActivity(@LayoutRes layoutId: Int = 0) : AppCompatActivity(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so fields such as liveId are already set when fragments
        // restored by super.onCreate read them.
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }
}

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        if (this is GlobalConfigFactory) {
            Configuration.getInstance().globalConfig = newGlobalConfig()
        }
        Utils.init(this)
    }
}
