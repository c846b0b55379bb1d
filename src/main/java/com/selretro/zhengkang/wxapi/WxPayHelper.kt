/*
 * Starts a WeChat payment from fields the server returns, through an IWXAPI created on the
 * application context and registered with the given app id.
 */
package com.selretro.zhengkang.wxapi

import com.selretro.zhengkang.bean.OrderPayEntity
import com.selretro.zhengkang.bean.WxPayEntity
import com.selretro.zhengkang.safe.EasyCore
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxPayHelper(appId: String) {
    private val api: IWXAPI = WXAPIFactory.createWXAPI(EasyCore.getApplicationContext(), appId).apply { registerApp(appId) }

    fun wxPay(entity: WxPayEntity) {
        // When data is missing nothing is sent, so the caller gets neither an error nor a pay
        // screen.
        entity.data?.let { wxPay(it) }
    }

    fun wxPay(data: OrderPayEntity.DataBean.WxpayDataBean) {
        val req = PayReq().apply {
            appId = data.appid
            partnerId = data.partnerid
            prepayId = data.prepayid
            // packageX is the field that holds the package value; every field is copied unchanged
            // into the request.
            packageValue = data.packageX
            nonceStr = data.noncestr
            timeStamp = data.timestamp
            sign = data.sign
        }
        api.sendReq(req)
    }
}
