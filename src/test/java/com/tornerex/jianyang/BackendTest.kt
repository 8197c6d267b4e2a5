package com.tornerex.jianyang

import android.content.Intent
import android.os.Looper
import com.therouter.TheRouter
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/**
 * Runs the real App against a MockWebServer on the API's default address, started before the App
 * loads its config. Answers what [responses] holds for a request's path, 404 otherwise.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Opens [path] through the app's routing and returns the Intent it started. */
    fun route(path: String, vararg extras: Pair<String, String>): Intent {
        val navigator = TheRouter.build(path)
        extras.forEach { (key, value) -> navigator.withString(key, value) }
        navigator.navigation(app)
        return shadowOf(app).nextStartedActivity
    }

    companion object {
        val responses = mutableMapOf("/config" to """{"canComment":true,"disclaimer":"D","copyrightNotice":"C"}""")
        lateinit var server: MockWebServer

        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = MockWebServer()
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    responses[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
            server.start(InetAddress.getByName("127.0.0.1"), 3000)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.shutdown()
    }
}
