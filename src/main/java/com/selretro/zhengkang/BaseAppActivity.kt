/*
 * Base for the app's screens. onCreate adds the activity to ActivityStackManager.instances, sets
 * the layout id from initView, then runs initStatusBar, bindEvent and initData in that order.
 * Views therefore exist in bindEvent, and listeners are bound before initData. One loading dialog
 * is created lazily and reused. onDestroy dismisses that dialog and removes the activity from the
 * stack.
 */
package com.selretro.zhengkang

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selretro.zhengkang.manager.ActivityStackManager

abstract class BaseAppActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; being lateinit, reading it before then throws.
     */
    lateinit var mContext: Activity
    private var loadingDialog: ProgressDialog? = null

    abstract fun initView(): Int

    open fun initStatusBar() {}

    open fun bindEvent(savedInstanceState: Bundle?) {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        ActivityStackManager.instances.add(this)
        setContentView(initView())
        initStatusBar()
        bindEvent(savedInstanceState)
        initData()
    }

    fun statusBarColorForImageView() {
        window.statusBarColor = Color.TRANSPARENT
    }

    fun showLoadingProgress(text: String) {
        // The dialog is created on first use and then kept, so repeated calls only change the
        // message of one dialog.
        val dialog = loadingDialog ?: ProgressDialog(this).also { loadingDialog = it }
        dialog.setMessage(text)
        dialog.show()
    }

    fun cancelLoadingProgress() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps a shown dialog from outliving its window.
        cancelLoadingProgress()
        ActivityStackManager.instances.remove(this)
        super.onDestroy()
    }
}
