/*
 * Reuses OrderPayEntity's WeChat Pay field set as its whole data object.
 */
package com.selretro.zhengkang.bean

class WxPayEntity(val data: OrderPayEntity.DataBean.WxpayDataBean? = null)
