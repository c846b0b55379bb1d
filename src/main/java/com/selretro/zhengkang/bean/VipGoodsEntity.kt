/*
 * Recommended goods list bound by VipGoodsAdapter and FoodAdapter; every field is a nullable
 * string.
 */
package com.selretro.zhengkang.bean

class VipGoodsEntity(val data: List<DataBean>? = null) {
    class DataBean(
        val id: String? = null,
        val title: String? = null,
        val price: String? = null,
        val img: String? = null
    )
}
