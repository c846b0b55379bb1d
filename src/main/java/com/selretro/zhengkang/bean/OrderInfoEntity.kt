/*
 * Describes one order. It holds fields for status, order number, types, amounts, time and remark.
 * It also nests a pickup contact, a delivery address and the goods lines. Every field defaults to
 * null, and the numeric codes are Ints while money values are strings.
 */
package com.selretro.zhengkang.bean

class OrderInfoEntity(val data: DataBean? = null) {
    class DataBean(
        val id: String? = null,
        val status: String? = null,
        val orderno: String? = null,
        val order_type: Int? = null,
        val pay_type: Int? = null,
        val delivery_type: Int? = null,
        val total_amount: String? = null,
        val return_money: String? = null,
        val add_time: String? = null,
        val remark: String? = null,
        val extract: ExtractBean? = null,
        val address: AddressBean? = null,
        val goods_list: List<GoodsListBean>? = null
    ) {
        /**
         * Pickup contact name and phone, kept apart from the delivery address.
         */
        class ExtractBean(val pick_name: String? = null, val pick_tel: String? = null)

        class AddressBean(
            val name: String? = null,
            val phone: String? = null,
            val sca_name: String? = null,
            val address: String? = null
        )

        /**
         * One goods line as OrderDetailsAdapter shows it; num and price are strings, not numbers.
         */
        class GoodsListBean(
            val title: String? = null,
            val img: String? = null,
            val spec: String? = null,
            val num: String? = null,
            val price: String? = null
        )
    }
}
