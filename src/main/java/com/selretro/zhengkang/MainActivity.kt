package com.selretro.zhengkang

import android.os.Bundle
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.fragment.HomeFragment
import com.selretro.zhengkang.fragment.SortFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The launcher: the home page and the sort page are created together, the sort page hidden, so
 * that its categories are loaded before the home page's 90011 selects one. 90007 shows it.
 */
class MainActivity : BaseAppActivity() {
    private val homeFragment = HomeFragment()
    private val sortFragment = SortFragment()

    override fun initView() = R.layout.activity_main

    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        supportFragmentManager.beginTransaction()
            .add(R.id.flContent, homeFragment)
            .add(R.id.flContent, sortFragment)
            .hide(sortFragment)
            .commitNow()
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 90007) {
            supportFragmentManager.beginTransaction().hide(homeFragment).show(sortFragment).commitNow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
