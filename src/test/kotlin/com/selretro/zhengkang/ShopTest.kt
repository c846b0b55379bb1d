/*
 * Base class for the Robolectric tests. Before each test it starts a ShopServer and points the
 * shop.api property at it, which Api.baseUrl reads on every request. Activities are opened through
 * launch so that stopAll can destroy them. The helpers wait by idling the main looper, where Api
 * delivers its answers.
 */
package com.selretro.zhengkang

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zhengkang.server.ShopServer
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Each test gets a fresh shop server from the default seed; its activities are destroyed after it. */
@RunWith(RobolectricTestRunner::class)
abstract class ShopTest {
    lateinit var server: ShopServer
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = ShopServer().start(0)
        System.setProperty("shop.api", "http://127.0.0.1:${server.port}/")
    }

    @After
    fun stopAll() {
        controllers.forEach { it.destroy() }
        server.stop()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    /** Runs the main looper while the server's answers come in, until [done] holds. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Api posts each answer to the main looper, so an answer runs only while the looper is
            // idled here; the short real sleep gives OkHttp's threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    fun rows(list: RecyclerView): List<View> {
        // Waits until every item is laid out as a child, so a list with more items than fit on
        // screen never passes and times out.
        waitUntil { list.adapter!!.itemCount > 0 && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Consumes the intent: each call returns the next start, or null when none is left.
     */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
