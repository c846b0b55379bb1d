/*
 * Reply with a message and an application record whose apply, is_pay and cash_deposit all arrive
 * as strings.
 */
package com.selretro.zhengkang.bean

class WhetherApplyEntity(val msg: String = "", val data: DataBean? = null) {
    class DataBean(
        val id: String? = null,
        val apply: String? = null,
        val is_pay: String? = null,
        val cash_deposit: String? = null
    )
}
