/*
 * Title-less confirm dialog: showView stores the callback, sets the message and shows the dialog.
 * Each button dismisses first, then calls onStart or onCancel. The listeners are bound once in
 * init, so showing the same instance again only swaps the stored callback.
 */
package com.selretro.zhengkang.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.selretro.zhengkang.R

class BtnDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }

    private var event: DialogEvent? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_btn)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            event?.onStart()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            event?.onCancel()
        }
    }

    fun showView(text: String, event: DialogEvent) {
        this.event = event
        findViewById<TextView>(R.id.tvText).text = text
        show()
    }
}
