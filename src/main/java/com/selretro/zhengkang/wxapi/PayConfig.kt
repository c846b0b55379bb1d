/*
 * Reads the app id from the wx.appid property on each access.
 */
package com.selretro.zhengkang.wxapi

object PayConfig {
    val wxAppId: String get() = System.getProperty("wx.appid", "wx_app_id_unset")
}
