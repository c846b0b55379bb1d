/*
 * Lists second-level categories with one highlighted row, drawn by the showCheckedTitle extension
 * shared with CategoryProductAdapter.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.SortEntity

class SortTwoAdapter(context: Context, list: MutableList<SortEntity.DataBean.JuniorBean>, layoutId: Int) :
    MJBaseAdapter<SortEntity.DataBean.JuniorBean>(context, list, layoutId) {

    private var checkedPosition = 0

    /**
     * Replacing the list through this method resets the highlight to row 0. Calling updateData
     * directly keeps the old index.
     */
    fun updateListData(list: MutableList<SortEntity.DataBean.JuniorBean>) {
        checkedPosition = 0
        updateData(list)
    }

    fun checkWithRefresh(position: Int) {
        checkedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, item: SortEntity.DataBean.JuniorBean, position: Int) =
        holder.showCheckedTitle(item.title, position == checkedPosition)
}
