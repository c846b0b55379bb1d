/*
 * Runs the Alipay payV2 call on a new background thread, off the main thread. The outcome is then
 * posted to the main looper, so listener callbacks may touch views.
 */
package com.selretro.zhengkang.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

class AliPayHelper {
    interface PayListener {
        fun onSuccess()
        fun onCancel()
        fun onError()
    }

    fun aliPay(orderInfo: String, activity: Activity, listener: PayListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val status = try {
                PayTask(activity).payV2(orderInfo, true)?.get("resultStatus")
            } catch (e: Exception) {
                null
            }
            main.post {
                // A resultStatus of 9000 calls onSuccess and 6001 calls onCancel. Any other
                // status, a null result or a thrown exception ends in onError.
                when (status) {
                    "9000" -> listener.onSuccess()
                    "6001" -> listener.onCancel()
                    else -> listener.onError()
                }
            }
        }.start()
    }
}
