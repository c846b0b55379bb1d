/*
 * Binds home-page sort entries, taking the label from title_id and the image path from img_id
 * under a fixed host prefix. HomeSortEntity allows null entries, but this adapter takes non-null
 * items, so callers drop nulls first.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.HomeSortEntity

class SortListAdapter(context: Context, list: MutableList<HomeSortEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<HomeSortEntity.DataBean>(context, list, layoutId) {

    override fun convert(holder: ViewHolder, item: HomeSortEntity.DataBean, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title_id
        Glide.with(context).load("http://mall.example" + item.img_id).into(holder.getView<ImageView>(R.id.ivImg))
    }
}
