/*
 * Event payload carrying an integer type code and an optional position string.
 */
package com.selretro.zhengkang.bean

class EventBean(val eventType: Int, val position: String?)
