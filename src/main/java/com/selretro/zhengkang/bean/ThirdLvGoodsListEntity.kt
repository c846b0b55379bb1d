/*
 * Wraps the goods list one level inside data. ThreeGoodsAdapter binds title, price and img. Here
 * id is an Int, unlike the string ids in the other goods beans.
 */
package com.selretro.zhengkang.bean

class ThirdLvGoodsListEntity(val data: DataBean? = null) {
    class DataBean(val goods_list: List<GoodsListBean>? = null) {
        class GoodsListBean(
            val id: Int? = null,
            val title: String? = null,
            val price: String? = null,
            val sale_num: Int? = null,
            val img: String? = null
        )
    }
}
