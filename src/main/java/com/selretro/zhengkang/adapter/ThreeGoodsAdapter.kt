/*
 * Binds third-level goods rows: title, price after a yuan sign, and an image from a shop host
 * prefix. Each row also has an add button whose taps go to its own listener, apart from the row
 * click that MJBaseAdapter provides.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.ThirdLvGoodsListEntity

class ThreeGoodsAdapter(
    context: Context,
    list: MutableList<ThirdLvGoodsListEntity.DataBean.GoodsListBean>,
    layoutId: Int
) : MJBaseAdapter<ThirdLvGoodsListEntity.DataBean.GoodsListBean>(context, list, layoutId) {

    interface BtnClickListener {
        fun onItemClickAdd(v: View, position: Int)
    }

    /**
     * Registered through setOnItemBtnClickListener; until then, add-button taps are ignored.
     */
    private var btnClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        btnClickListener = listener
    }

    override fun convert(holder: ViewHolder, item: ThirdLvGoodsListEntity.DataBean.GoodsListBean, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvPrice).text = "¥" + (item.price ?: "")
        Glide.with(context).load("http://shop.example" + item.img).into(holder.getView<ImageView>(R.id.ivImg))
        // The click listener is reassigned on each bind, so the reported position matches the item
        // now shown in the row.
        holder.getView<View>(R.id.btnAdd).setOnClickListener { btnClickListener?.onItemClickAdd(it, position) }
    }
}
