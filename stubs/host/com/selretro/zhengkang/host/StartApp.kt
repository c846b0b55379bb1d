// Stand-in for a device: starts the shop server replacement, launches the app's MainActivity under
// Robolectric, lets the home page's requests answer and prints what the home page shows.
// Run: mvn -q test -Dtest=StartApp
package com.selretro.zhengkang.host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.zhengkang.MainActivity
import com.selretro.zhengkang.R
import com.selretro.zhengkang.server.ShopServer
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ShopServer().start(0)
        System.setProperty("shop.api", "http://127.0.0.1:${server.port}/")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On a device the main looper drains its queue by itself; here it runs only when idled, so
        // each pass runs Api's posted answers and the sleep lets OkHttp's threads reply.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        val home = activity.supportFragmentManager.fragments[0].requireView()
        val tabs = home.findViewById<TabLayout>(R.id.mTabLayout)
        val rows = home.findViewById<RecyclerView>(R.id.mRecyclerView)
        println("消息: " + home.findViewById<TextView>(R.id.tvMarquee).text)
        println("分类: " + texts(home.findViewById(R.id.mSortList)).joinToString(" | "))
        println("标签: " + (0 until tabs.tabCount).joinToString(" | ") { "" + tabs.getTabAt(it)!!.text })
        println("[" + tabs.getTabAt(tabs.selectedTabPosition)!!.text + "]")
        for (i in 0 until rows.childCount) println("  " + texts(rows.getChildAt(i)).joinToString("  "))
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
