/*
 * Asks the server for the cart count through Api.post; the answer is parsed as CarNumEntity.
 */
package com.selretro.zhengkang.model

import com.selretro.zhengkang.bean.CarNumEntity
import com.selretro.zhengkang.imp.BaseCallback

class GoCarModel {
    fun getCartCount(callback: BaseCallback<CarNumEntity>) = Api.post("getCartCount", callback)
}
