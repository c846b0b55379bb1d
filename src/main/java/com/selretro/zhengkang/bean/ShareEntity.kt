/*
 * Share reply holding role_code and qrcode strings, both possibly null.
 */
package com.selretro.zhengkang.bean

class ShareEntity(val data: DataBean? = null) {
    class DataBean(val role_code: String? = null, val qrcode: String? = null)
}
