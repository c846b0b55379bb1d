/*
 * Personal data reply; only money is modelled, as a nullable string.
 */
package com.selretro.zhengkang.bean

class PersonalEntity(val data: DataBean? = null) {
    class DataBean(val money: String? = null)
}
