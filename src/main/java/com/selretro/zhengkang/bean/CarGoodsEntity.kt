/*
 * A cart goods record nested three classes deep. Only the innermost goodsBean holds fields: all
 * strings except the Boolean isChecked. goodsBean is Serializable, so it can be placed in a Bundle
 * as a Serializable extra.
 */
package com.selretro.zhengkang.bean

import java.io.Serializable

class CarGoodsEntity {
    class DataBean {
        class ListBean {
            class goodsBean(
                val id: String?,
                val shop_id: String?,
                val good_id: String?,
                val img: String?,
                val spec: String?,
                val num: String?,
                val isChecked: Boolean,
                val title: String?,
                val original_price: String?,
                val stock: String?,
                val price: String?,
                val good_type: String?
            ) : Serializable
        }
    }
}
