/*
 * Shows nearby-store rows: title, address, distance with a km suffix, and an image from a fixed
 * host plus relative path. It adds a separate callback for each row's navigation button, on top of
 * the whole-row click from MJBaseAdapter.
 */
package com.selretro.zhengkang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.NearbyStoresEntity

class HomeAdapter(context: Context, list: MutableList<NearbyStoresEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<NearbyStoresEntity.DataBean>(context, list, layoutId) {

    interface BtnClickListener {
        fun onItemNavigationClick(v: View, position: Int)
    }

    /**
     * Set through setOnItemBtnClickListener; while null, navigation taps do nothing.
     */
    private var btnClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        btnClickListener = listener
    }

    override fun convert(holder: ViewHolder, item: NearbyStoresEntity.DataBean, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvAddress).text = item.address
        holder.getView<TextView>(R.id.tvKm).text = (item.km ?: "") + "km"
        Glide.with(context).load("http://mall.example" + item.img).into(holder.getView<ImageView>(R.id.ivImg))
        // The listener is replaced on every bind, so the position it reports belongs to the item
        // now bound to this row.
        holder.getView<View>(R.id.btnNavigation).setOnClickListener { btnClickListener?.onItemNavigationClick(it, position) }
    }
}
