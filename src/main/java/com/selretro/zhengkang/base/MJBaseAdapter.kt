/*
 * Generic RecyclerView adapter base: every row is inflated from one layout id. onBindViewHolder
 * sets the row-click listener, then hands the item at that position to the subclass's convert. The
 * list is held by reference and replaced whole by updateData, which redraws every row.
 */
package com.selretro.zhengkang.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class MJBaseAdapter<T>(val context: Context, var list: MutableList<T>, val layoutId: Int) :
    RecyclerView.Adapter<MJBaseAdapter.ViewHolder>() {

    interface MJItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looks the view up on each call; an id missing from the row layout throws
         * NullPointerException.
         */
        fun <V : View> getView(id: Int): V = itemView.findViewById<V>(id)!!
    }

    private var itemClickListener: MJItemClickListener? = null

    fun setOnItemClickListener(listener: MJItemClickListener) {
        itemClickListener = listener
    }

    fun getItem(position: Int): T = list[position]

    open fun updateData(list: MutableList<T>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reset on every bind with the bound position. With no listener registered, row clicks do
        // nothing.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, position) }
        convert(holder, list[position], position)
    }

    abstract fun convert(holder: ViewHolder, item: T, position: Int)
}
