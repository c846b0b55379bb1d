/*
 * Binds recommended-goods rows: title, price after a yuan sign, and a Glide image from a fixed
 * host prefix plus img. The class is open so that FoodAdapter reuses these rows unchanged.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.VipGoodsEntity

open class VipGoodsAdapter(context: Context, list: MutableList<VipGoodsEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<VipGoodsEntity.DataBean>(context, list, layoutId) {

    override fun convert(holder: ViewHolder, item: VipGoodsEntity.DataBean, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvPrice).text = "¥" + (item.price ?: "")
        Glide.with(context).load("http://mall.example" + item.img).into(holder.getView<ImageView>(R.id.ivImg))
    }
}
