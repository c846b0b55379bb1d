/*
 * Holds an optional list of home messages, each with nullable content text.
 */
package com.selretro.zhengkang.bean

class HomeMsgEntity(val data: List<DataBean>? = null) {
    class DataBean(val content: String? = null)
}
