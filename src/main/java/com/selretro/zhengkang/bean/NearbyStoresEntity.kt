/*
 * Nearby store list read by HomeAdapter; km is a string, shown exactly as received with a km
 * suffix.
 */
package com.selretro.zhengkang.bean

class NearbyStoresEntity(val data: List<DataBean>? = null) {
    class DataBean(
        val id: String? = null,
        val title: String? = null,
        val address: String? = null,
        val km: String? = null,
        val img: String? = null
    )
}
