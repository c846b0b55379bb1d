/*
 * Product detail reply holding good_info, with images, prices and a nested spec tree, plus
 * cart_num and is_collect, which defaults to 0. ProductDetailsDialog builds one radio group per
 * SpecGroupBean, titled by name, with one button per value.
 */
package com.selretro.zhengkang.bean

class ProductDetailsEntity(val data: DataBean? = null) {
    class DataBean(
        val good_info: GoodInfoBean? = null,
        val cart_num: Int? = null,
        val is_collect: Int = 0
    ) {
        class GoodInfoBean(
            val id: String? = null,
            val title: String? = null,
            val img: String? = null,
            val imgs: List<String>? = null,
            val good_type: Int? = null,
            val sale_num: Int? = null,
            val price: String? = null,
            val seckill_price: String? = null,
            val original_price: String? = null,
            val shop_title: String? = null,
            val content: String? = null,
            val spec: SpecBean? = null
        )

        /**
         * Wraps the group list one more level, so groups are reached as good_info.spec.spec.
         */
        class SpecBean(val spec: List<SpecGroupBean>? = null)

        class SpecGroupBean(val name: String? = null, val value: List<String>? = null)
    }
}
