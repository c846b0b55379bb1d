/*
 * Reads string settings from the app's private preferences file named by NAME, the file the tests
 * write keys such as phone into.
 */
package com.selretro.zhengkang.manager

import android.content.Context
import com.selretro.zhengkang.safe.EasyCore

object SharedPreferencesManager {
    private const val NAME = "zhengkang"

    fun loadString(key: String, defValue: String): String =
        EasyCore.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
            .getString(key, defValue) ?: defValue
}
