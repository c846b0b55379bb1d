/*
 * Passes the application to EasyCore.init when each process starts, before any activity is
 * created.
 */
package com.selretro.zhengkang

import android.app.Application
import com.selretro.zhengkang.safe.EasyCore

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        EasyCore.init(this)
    }
}
