/*
 * Two-level category tree: each top entry has an id, a title and junior children, which
 * SortTwoAdapter lists.
 */
package com.selretro.zhengkang.bean

class SortEntity(val data: List<DataBean>? = null) {
    class DataBean(val id: Int? = null, val title: String? = null, val junior: List<JuniorBean>? = null) {
        class JuniorBean(val id: Int? = null, val title: String? = null)
    }
}
