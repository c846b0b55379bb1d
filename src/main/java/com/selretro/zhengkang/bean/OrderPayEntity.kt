/*
 * Payment reply carrying an Alipay order string and a set of WeChat Pay fields, either of which
 * may be null.
 */
package com.selretro.zhengkang.bean

import com.google.gson.annotations.SerializedName

class OrderPayEntity(val data: DataBean? = null) {
    class DataBean(val alipay_data: String? = null, val wxpay_data: WxpayDataBean? = null) {
        /**
         * The JSON key package is a Kotlin keyword, so SerializedName maps it onto the property
         * packageX.
         */
        class WxpayDataBean(
            val appid: String? = null,
            val partnerid: String? = null,
            val prepayid: String? = null,
            @SerializedName("package") val packageX: String? = null,
            val noncestr: String? = null,
            val timestamp: String? = null,
            val sign: String? = null
        )
    }
}
