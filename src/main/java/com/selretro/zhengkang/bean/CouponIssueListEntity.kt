/*
 * Holds an optional list of coupon entries, each with only a title.
 */
package com.selretro.zhengkang.bean

class CouponIssueListEntity(val data: List<DataBean>? = null) {
    class DataBean(val title: String? = null)
}
