/*
 * Binds the goods lines of one order: title, spec, quantity after an x, price after a yuan sign,
 * and an image. Glide loads the image from a shop host prefix joined to img.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.OrderInfoEntity

class OrderDetailsAdapter(
    context: Context,
    list: MutableList<OrderInfoEntity.DataBean.GoodsListBean>,
    layoutId: Int
) : MJBaseAdapter<OrderInfoEntity.DataBean.GoodsListBean>(context, list, layoutId) {

    override fun convert(holder: ViewHolder, item: OrderInfoEntity.DataBean.GoodsListBean, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvSpec).text = item.spec
        // A num of 3 shows x3; a null num shows just x.
        holder.getView<TextView>(R.id.tvGoodsNum).text = "x" + (item.num ?: "")
        holder.getView<TextView>(R.id.tvGoodsPrice).text = "¥" + (item.price ?: "")
        Glide.with(context).load("http://shop.example" + item.img).into(holder.getView<ImageView>(R.id.ivImg))
    }
}
