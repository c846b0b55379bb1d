/*
 * Order and profile calls built on Api.post; each names the form fields it sends and the entity
 * its answer is parsed into.
 */
package com.selretro.zhengkang.model

import com.selretro.zhengkang.bean.CommonEntity
import com.selretro.zhengkang.bean.OrderInfoEntity
import com.selretro.zhengkang.bean.OrderPayEntity
import com.selretro.zhengkang.bean.PersonalEntity
import com.selretro.zhengkang.bean.ShareEntity
import com.selretro.zhengkang.imp.BaseCallback

class PersonalModel {
    fun getOrderInfo(orderId: String, callback: BaseCallback<OrderInfoEntity>) =
        Api.post("getOrderInfo", callback, "order_id" to orderId)

    /**
     * imgs is a list, so Api.post joins it with commas: ["1.jpg", "2.jpg"] is sent as
     * "1.jpg,2.jpg", and an empty list is sent as an empty field.
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        score: String,
        imgs: MutableList<String>,
        callback: BaseCallback<CommonEntity>
    ) = Api.post(
        "getOrderStatus", callback,
        "order_id" to orderId, "status" to status, "content" to content, "score" to score, "imgs" to imgs
    )

    /**
     * The parsed OrderPayEntity carries a WxpayDataBean that WxPayHelper.wxPay accepts.
     */
    fun getOrderPay(orderId: String, callback: BaseCallback<OrderPayEntity>) =
        Api.post("getOrderPay", callback, "order_id" to orderId)

    fun getAppQrcode(callback: BaseCallback<ShareEntity>) = Api.post("getAppQrcode", callback)

    fun getUserInfo(callback: BaseCallback<PersonalEntity>) = Api.post("getUserInfo", callback)
}
