/*
 * Lists plain category titles and keeps a single checked row by index. The shared showCheckedTitle
 * extension, also used by SortTwoAdapter, styles each row by comparing its position with that
 * index.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter

class CategoryProductAdapter(context: Context, list: MutableList<String>, layoutId: Int) :
    MJBaseAdapter<String>(context, list, layoutId) {

    /**
     * Starts at 0, so the first category appears checked before any tap.
     */
    private var checkedPosition = 0

    fun checkCategoryWithRefresh(position: Int) {
        checkedPosition = position
        // A full rebind also clears the highlight on the previously checked row, not only draws
        // the new one.
        notifyDataSetChanged()
    }

    override fun updateData(list: MutableList<String>) {
        // A new list moves the check back to row 0, so an index from the old list cannot point
        // past the end of a shorter list.
        checkedPosition = 0
        super.updateData(list)
    }

    override fun convert(holder: ViewHolder, item: String, position: Int) =
        holder.showCheckedTitle(item, position == checkedPosition)
}

/** A category or subcategory row: the checked one white with red text, the others grey. */
internal fun MJBaseAdapter.ViewHolder.showCheckedTitle(title: String?, checked: Boolean) {
    val tvTitle = getView<TextView>(R.id.tvTitle)
    tvTitle.text = title
    tvTitle.setTextColor(if (checked) Color.parseColor("#E4393C") else Color.parseColor("#333333"))
    itemView.setBackgroundColor(if (checked) Color.WHITE else Color.parseColor("#F2F2F2"))
    itemView.isSelected = checked
}
