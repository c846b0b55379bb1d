/*
 * Lets the user pick a payment channel: the WeChat view reports "1" and the Alipay view "2"
 * through onPayType, after the dialog closes. The callback is whichever one showView stored last.
 * With none set, a tap only dismisses the dialog.
 */
package com.selretro.zhengkang.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.selretro.zhengkang.R

class BusinessPayTypeDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onPayType(type: String)
    }

    private var event: DialogEvent? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_business_pay_type)
        findViewById<TextView>(R.id.tvWeChat).setOnClickListener { choose("1") }
        findViewById<TextView>(R.id.tvAlipay).setOnClickListener { choose("2") }
    }

    private fun choose(type: String) {
        dismiss()
        event?.onPayType(type)
    }

    fun showView(text: String, event: DialogEvent) {
        this.event = event
        findViewById<TextView>(R.id.tvText).text = text
        show()
    }
}
