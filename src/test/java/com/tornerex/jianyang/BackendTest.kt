package com.tornerex.jianyang

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.therouter.TheRouter
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The App against a MockWebServer on the API's address: [responses] ("!" drops), else 404 to a read, 201 to a write. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    inline fun <reified T : Activity> route(path: String, vararg extras: Pair<String, String>) = TheRouter.build(path).run {
        extras.forEach { (key, value) -> withString(key, value) }
        navigation(app)
        Robolectric.buildActivity(T::class.java, shadowOf(app).nextStartedActivity)
    }

    fun content(page: Activity): View = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    fun shown(vararg views: View) = views.map { it.isVisible }
    fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())
    fun texts(view: View) = views(view).mapNotNull { (it as? TextView)?.text?.toString() }
    fun sharedText(page: Activity) = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    companion object {
        val responses = mutableMapOf<String, Any>("/config" to """{"canComment":true,"disclaimer":"D","copyrightNotice":"C"}""")
        val log = CopyOnWriteArrayList<String>()
        lateinit var server: MockWebServer

        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 9000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            log.clear()
            server = MockWebServer()
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    log += "${request.method} ${request.path} ${request.getHeader("tenant")} ${request.body.readUtf8()}"
                    return when (val body = responses[request.path]) {
                        "!" -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        is String -> MockResponse().setBody(body)
                        is ByteArray -> MockResponse().setBody(Buffer().write(body))
                        else -> MockResponse().setResponseCode(if (request.method == "GET") 404 else 201).setBody("{}")
                    }
                }
            }
            server.start(InetAddress.getByName("127.0.0.1"), 3000)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.shutdown()
    }
}
