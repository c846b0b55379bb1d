/*
 * Holds an optional list of banner entries, each with a nullable image path.
 */
package com.selretro.zhengkang.bean

class BannerEntity(val data: List<DataBean>? = null) {
    class DataBean(val img: String? = null)
}
