/*
 * BackendTest starts one MockWebServer per test class, which answers from the shared responses map
 * and logs every request. Subclasses open pages by route and then poll the main looper until a
 * condition holds or nine seconds pass. Helpers bind the content root, read visibility flags,
 * extract shared text and accept dialogs.
 */
package com.tornerex.jianyang

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import com.drake.statelayout.StateLayout
import com.therouter.TheRouter
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The App against [responses] by path ("!" drops); else 404 to a read, 201 to a write. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /**
     * The started intent is built as T, whatever activity it names. The wait ends at once when the
     * page has no stateLayout, because null differs from "loading".
     */
    inline fun <reified T : Activity> open(path: String, vararg extras: Pair<String, String>) = TheRouter.build(path).run {
        extras.forEach { (key, value) -> withString(key, value) }
        navigation(app)
        Robolectric.buildActivity(T::class.java, shadowOf(app).nextStartedActivity).setup()
    }.also { waitUntil { it.get().findViewById<StateLayout>(R.id.stateLayout)?.status != "loading" } }

    @Before
    fun playMedia() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }

    fun content(page: Activity): View = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    /**
     * isVisible checks only the view's own flag, unlike isShown.
     */
    fun shown(vararg views: View) = views.map { it.isVisible }
    /**
     * Reads the intent wrapped in EXTRA_INTENT of the next started activity and returns its text
     * or, when it has none, its MIME type, such as "image/png".
     */
    fun shared(page: Activity) = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.run { "${getStringExtra(Intent.EXTRA_TEXT) ?: type}" }

    /** Writes [text] into the latest dialog's input, if given, and confirms it. */
    fun confirm(text: String? = null) = ShadowAlertDialog.getLatestAlertDialog().run {
        text?.let { (shadowOf(this).view as EditText).setText(it) }
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * This map is shared by every test in the JVM and never reset, so paths that one test
         * registers still answer in later tests.
         */
        val responses = mutableMapOf<String, Any>("/config" to """{"canComment":true,"disclaimer":"D","copyrightNotice":"C"}""")
        /**
         * The list is written on the server's threads and read by the tests, which is why it is a
         * concurrent list.
         */
        val log = CopyOnWriteArrayList<String>()
        lateinit var server: MockWebServer

        fun waitUntil(condition: () -> Boolean) {
            // Throws "timed out" after 9 s, and each round idles the main looper and then sleeps
            // 10 ms.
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
                    // Each entry is the method, path, tenant header and body joined by spaces, so
                    // a GET with an empty body ends in a space.
                    log += "${request.method} ${request.path} ${request.getHeader("tenant")} ${request.body.readUtf8()}"
                    // The "!" case must come before is String, because "!" is a String too.
                    return when (val body = responses[request.path]) {
                        "!" -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        is String -> MockResponse().setBody(body)
                        else -> MockResponse().setResponseCode(if (request.method == "GET") 404 else 201).setBody("{}")
                    }
                }
            }
            // This fixed port matches the port that the tests put in their expected URLs.
            server.start(3000)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.shutdown()
    }
}
