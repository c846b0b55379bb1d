/*
 * Optional list of sort entries, where each entry itself may also be null.
 */
package com.selretro.zhengkang.bean

class HomeSortEntity(val data: List<DataBean?>? = null) {
    class DataBean(val img_id: String? = null, val title_id: String? = null, val postion: Int? = null)
}
