/*
 * Single-button dialog: showView stores the callback and the message, and the receive button
 * dismisses before calling onStart. There is no cancel callback, so closing the dialog by back
 * press notifies nobody.
 */
package com.selretro.zhengkang.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.selretro.zhengkang.R

class RedPacketDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onStart()
    }

    private var event: DialogEvent? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_red_packet)
        findViewById<TextView>(R.id.tvReceive).setOnClickListener {
            dismiss()
            event?.onStart()
        }
    }

    fun showView(text: String, event: DialogEvent) {
        this.event = event
        findViewById<TextView>(R.id.tvText).text = text
        show()
    }
}
