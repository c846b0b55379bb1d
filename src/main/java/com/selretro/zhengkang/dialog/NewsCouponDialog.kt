/*
 * Coupon offer dialog filled from a NewCouponEntity; a null title or money shows as empty text.
 * Close dismisses and then calls onCancel.
 */
package com.selretro.zhengkang.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.selretro.zhengkang.R
import com.selretro.zhengkang.bean.NewCouponEntity

class NewsCouponDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onReceive()
        fun onCancel()
    }

    private var event: DialogEvent? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_news_coupon)
        // Receive does not dismiss, so the dialog stays open unless the onReceive handler closes
        // it.
        findViewById<TextView>(R.id.tvReceive).setOnClickListener { event?.onReceive() }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
            event?.onCancel()
        }
    }

    fun showView(entity: NewCouponEntity, event: DialogEvent) {
        this.event = event
        findViewById<TextView>(R.id.tvTitle).text = entity.data?.title ?: ""
        findViewById<TextView>(R.id.tvMoney).text = entity.data?.money ?: ""
        show()
    }
}
