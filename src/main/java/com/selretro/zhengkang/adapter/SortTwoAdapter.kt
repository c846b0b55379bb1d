package com.selretro.zhengkang.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.SortEntity

class SortTwoAdapter(context: Context, list: MutableList<SortEntity.DataBean.JuniorBean>, layoutId: Int) :
    MJBaseAdapter<SortEntity.DataBean.JuniorBean>(context, list, layoutId) {

    private var checkedPosition = 0

    fun updateListData(list: MutableList<SortEntity.DataBean.JuniorBean>) {
        checkedPosition = 0
        updateData(list)
    }

    fun checkWithRefresh(position: Int) {
        checkedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, item: SortEntity.DataBean.JuniorBean, position: Int) {
        val checked = position == checkedPosition
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.title
        tvTitle.setTextColor(if (checked) Color.parseColor("#E4393C") else Color.parseColor("#333333"))
        holder.itemView.setBackgroundColor(if (checked) Color.WHITE else Color.parseColor("#F2F2F2"))
        holder.itemView.isSelected = checked
    }
}
