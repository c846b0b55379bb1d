/*
 * Fragment counterpart of BaseAppActivity. The view is inflated from initView's layout id without
 * attaching it to the container. Once the view exists, the host activity is stored in mContext
 * before bindEvent and initData run. The loading-dialog helpers forward to the host, so the host
 * must be a BaseAppActivity or the cast throws ClassCastException.
 */
package com.selretro.zhengkang

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseAppFragment : Fragment() {
    lateinit var mContext: Activity

    abstract fun initView(): Int

    abstract fun bindEvent()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(initView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContext = requireActivity()
        bindEvent()
        initData()
    }

    fun showLoadingProgress(text: String) = (mContext as BaseAppActivity).showLoadingProgress(text)

    fun cancelLoadingProgress() = (mContext as BaseAppActivity).cancelLoadingProgress()
}
