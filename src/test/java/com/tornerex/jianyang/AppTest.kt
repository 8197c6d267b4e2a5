package com.tornerex.jianyang

import com.welmenia.media.global.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppTest : BackendTest() {

    @Test
    fun startPutsGlobalParamsAndRemoteConfigInConfiguration() {
        val config = Configuration.getInstance()
        assertEquals(BuildConfig.TENANT_ID, config.globalConfig.tenant)
        assertTrue(config.globalConfig.sobeyTrackEnable && !config.globalConfig.isAuthWeibo)
        waitUntil { "GET /config ${BuildConfig.TENANT_ID} " in log && config.disclaimer == "D" }
        assertEquals("C", config.copyrightNotice)
        assertTrue(config.globalCanComment())
    }
}
