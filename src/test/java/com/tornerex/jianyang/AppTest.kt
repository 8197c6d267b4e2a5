package com.tornerex.jianyang

import com.welmenia.media.global.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class AppTest : BackendTest() {

    @Test
    fun startPutsGlobalParamsAndRemoteConfigInConfiguration() {
        val config = Configuration.getInstance()
        assertEquals(BuildConfig.TENANT_ID, config.globalConfig.tenant)
        assertTrue(config.globalConfig.sobeyTrackEnable && !config.globalConfig.isAuthWeibo)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/config", request.path)
        assertEquals(BuildConfig.TENANT_ID, request.getHeader("tenant"))
        waitUntil { config.disclaimer == "D" }
        assertEquals("C", config.copyrightNotice)
        assertTrue(config.globalCanComment())
    }
}
