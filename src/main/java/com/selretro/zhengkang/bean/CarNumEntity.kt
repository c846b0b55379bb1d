/*
 * Wraps one integer count in data, which is zero when not supplied.
 */
package com.selretro.zhengkang.bean

class CarNumEntity(val data: Int = 0)
