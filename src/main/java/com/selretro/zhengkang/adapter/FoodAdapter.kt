package com.selretro.zhengkang.adapter

import android.content.Context
import com.selretro.zhengkang.bean.VipGoodsEntity

/** The food list shows the same rows as the recommended goods. */
class FoodAdapter(context: Context, list: MutableList<VipGoodsEntity.DataBean>, layoutId: Int) :
    VipGoodsAdapter(context, list, layoutId)
