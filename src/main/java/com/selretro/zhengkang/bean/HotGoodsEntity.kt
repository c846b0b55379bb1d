/*
 * Holds popular goods with id, title, price, sale_num and image path, all of which may be null.
 */
package com.selretro.zhengkang.bean

class HotGoodsEntity(val data: List<DataBean>? = null) {
    class DataBean(
        val id: String? = null,
        val title: String? = null,
        val price: String? = null,
        val sale_num: Int? = null,
        val img: String? = null
    )
}
