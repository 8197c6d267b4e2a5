package com.welmenia.media.style.common

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.therouter.TheRouter
import com.welmenia.media.global.Configuration
import com.welmenia.media.net.Api
import com.welmenia.media.style.R
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LazyInitializer {

    fun initComponent(app: Application) {
        TheRouter.init(app)
        Api.baseUrl = app.getString(R.string.api_base_url)
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { Api.get<Configuration.AppConfig>("config") }.getOrNull()
                ?.let { Configuration.getInstance().appConfig = it }
        }
        // The page tracker
        ActivityUtils.addActivityLifecycleCallbacks(object : Utils.ActivityLifecycleCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                val page = activity.javaClass
                if (page.isAnnotationPresent(PageWhitelist::class.java)) {
                    StatisticsHelper.page(page.simpleName, page.isAnnotationPresent(DetailsWhitelist::class.java))
                }
            }
        })
    }
}
