/*
 * Keeps the application context from init; any read before init throws.
 */
package com.selretro.zhengkang.safe

import android.content.Context

object EasyCore {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getApplicationContext(): Context = context
}
