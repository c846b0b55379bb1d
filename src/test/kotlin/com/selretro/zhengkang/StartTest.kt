/*
 * Checks MainActivity's first screen. The home fragment fills from the seed server, and tapping a
 * home category hides home, shows the sort fragment with that category selected and loads its
 * goods.
 */
package com.selretro.zhengkang

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : ShopTest() {
    @Test
    fun startShowsHomeAndACategoryTapSelectsItOnTheSortPage() {
        val activity = launch(MainActivity::class.java)
        // Destructuring needs at least two fragments, home first and sort second; with fewer it
        // throws.
        val (home, sort) = activity.supportFragmentManager.fragments
        assertTrue(sort.isHidden)
        val homeView = home.requireView()
        waitUntil { homeView.findViewById<TextView>(R.id.tvMarquee).text.isNotEmpty() }
        assertEquals(
            "1. 新用户注册即送20元优惠券     2. 满99元包邮，同城当日达     ",
            homeView.findViewById<TextView>(R.id.tvMarquee).text.toString()
        )
        assertEquals(4, homeView.findViewById<TabLayout>(R.id.mTabLayout).tabCount)
        assertEquals(4, rows(homeView.findViewById(R.id.mRecyclerView)).size)

        rows(homeView.findViewById(R.id.mSortList))[2].performClick()
        assertFalse(sort.isHidden)
        assertTrue(home.isHidden)
        val categories = rows(sort.requireView().findViewById(R.id.categoryView))
        // The third of five rows is selected, which matches the tapped index 2.
        assertEquals(listOf(false, false, true, false, false), categories.map { it.isSelected })
        val goods = sort.requireView().findViewById<RecyclerView>(R.id.rvGoods)
        waitUntil { rows(goods).any { "西湖龙井" in (it.findViewById<TextView>(R.id.tvTitle).text) } }
    }
}
