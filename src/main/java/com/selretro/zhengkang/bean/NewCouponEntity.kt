/*
 * Single coupon record; NewsCouponDialog shows its title and money, and id defaults to zero.
 */
package com.selretro.zhengkang.bean

class NewCouponEntity(val data: DataBean? = null) {
    class DataBean(
        val id: Int = 0,
        val title: String? = null,
        val money: String? = null,
        val versionCode: Int? = null
    )
}
