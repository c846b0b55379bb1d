/*
 * Shows short toasts through the application context; DEFAULT is one shared instance for Java and
 * Kotlin callers.
 */
package com.selretro.zhengkang.tools

import android.widget.Toast
import com.selretro.zhengkang.safe.EasyCore

class EasyToast {
    fun show(text: String) {
        Toast.makeText(EasyCore.getApplicationContext(), text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmField
        val DEFAULT = EasyToast()
    }
}
