package com.welmenia.media.style.common

import android.app.Application
import com.therouter.TheRouter
import com.welmenia.media.global.Configuration
import com.welmenia.media.net.Api
import com.welmenia.media.style.R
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
    }
}
