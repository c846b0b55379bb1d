/*
 * Generic reply holding a message, empty by default, and optional string data.
 */
package com.selretro.zhengkang.bean

class CommonEntity(val msg: String = "", val data: String? = null)
