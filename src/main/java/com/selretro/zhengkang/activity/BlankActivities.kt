/*
 * Screens that reuse BaseAppActivity's lifecycle unchanged. Each class overrides only initView,
 * returning the same blank layout. onCreate therefore registers it in the activity stack, sets
 * that layout and runs the empty default hooks.
 */
package com.selretro.zhengkang.activity

import com.selretro.zhengkang.BaseAppActivity
import com.selretro.zhengkang.R

// Screens that the files start and call nothing on: each opens a blank page.

class ConfirmOrderActivity : BaseAppActivity() {
    /**
     * The classes below differ only in name. To give one a real page, return its own layout here
     * and override bindEvent or initData for listeners and loading.
     */
    override fun initView() = R.layout.activity_blank
}

class GoCarActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class GoldCountActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class GroupZoneDetailsActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class InviteFriendsActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class MerchantsSettledActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class NearbyStoresActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class NewsActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class OrderEvaluationActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class OrderReturnsActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class SearchActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class SecondActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class SpikeActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}

class StoreDetailsActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_blank
}
