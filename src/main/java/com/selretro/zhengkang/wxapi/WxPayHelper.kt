package com.selretro.zhengkang.wxapi

import com.selretro.zhengkang.bean.OrderPayEntity
import com.selretro.zhengkang.bean.WxPayEntity
import com.selretro.zhengkang.safe.EasyCore
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxPayHelper(appId: String) {
    private val api: IWXAPI = WXAPIFactory.createWXAPI(EasyCore.getApplicationContext(), appId).apply { registerApp(appId) }

    fun wxPay(entity: WxPayEntity): Boolean = entity.data?.let { wxPay(it) } ?: false

    fun wxPay(data: OrderPayEntity.DataBean.WxpayDataBean): Boolean {
        val req = PayReq().apply {
            appId = data.appid
            partnerId = data.partnerid
            prepayId = data.prepayid
            packageValue = data.packageX
            nonceStr = data.noncestr
            timeStamp = data.timestamp
            sign = data.sign
        }
        return api.sendReq(req)
    }
}
