/*
 * Wraps the home and product endpoints as one-line calls to Api.post. Each call names a path, its
 * form fields and the entity type the answer is parsed into. The callback's type argument picks
 * the Gson class, and every answer reaches the callback on the main thread. Values that are not
 * lists go out through toString, so Int arguments travel as decimal text.
 */
package com.selretro.zhengkang.model

import com.selretro.zhengkang.bean.BannerEntity
import com.selretro.zhengkang.bean.CommonEntity
import com.selretro.zhengkang.bean.CouponIssueListEntity
import com.selretro.zhengkang.bean.GroupZoneListEntity
import com.selretro.zhengkang.bean.HomeMsgEntity
import com.selretro.zhengkang.bean.HomeSortEntity
import com.selretro.zhengkang.bean.HotGoodsEntity
import com.selretro.zhengkang.bean.NearbyStoresEntity
import com.selretro.zhengkang.bean.NewCouponEntity
import com.selretro.zhengkang.bean.ProductDetailsEntity
import com.selretro.zhengkang.bean.SortEntity
import com.selretro.zhengkang.bean.ThirdLvGoodsListEntity
import com.selretro.zhengkang.bean.VipGoodsEntity
import com.selretro.zhengkang.bean.WhetherApplyEntity
import com.selretro.zhengkang.bean.WxPayEntity
import com.selretro.zhengkang.imp.BaseCallback

class HomeModel {
    /**
     * type is an Int and reaches the form as its decimal text, so 2 becomes "2"; the tests open
     * products with type 1 and 2.
     */
    fun getProductDetails(goodId: String, type: Int, callback: BaseCallback<ProductDetailsEntity>) =
        Api.post("getProductDetails", callback, "good_id" to goodId, "type" to type)

    fun getCouponIssueList(callback: BaseCallback<CouponIssueListEntity>) = Api.post("getCouponIssueList", callback)

    /**
     * All three arguments are already strings, so num and spec reach the form unchanged; the reply
     * only carries the common result shape.
     */
    fun getAddMyCart(goodId: String, num: String, spec: String, callback: BaseCallback<CommonEntity>) =
        Api.post("getAddMyChat", callback, "good_id" to goodId, "num" to num, "spec" to spec)

    fun getGoodCollect(goodId: String, type: String, callback: BaseCallback<CommonEntity>) =
        Api.post("getGoodCollect", callback, "good_id" to goodId, "type" to type)

    fun getShopCate(shopType: String, callback: BaseCallback<SortEntity>) =
        Api.post("getShopCate", callback, "shop_type" to shopType)

    /**
     * keyword and cateId are both sent even when empty, as empty form fields.
     */
    fun getGoodsList(keyword: String, cateId: String, callback: BaseCallback<ThirdLvGoodsListEntity>) =
        Api.post("getGoodsList", callback, "keyword" to keyword, "cate_id" to cateId)

    fun getIndexMidBanner(callback: BaseCallback<BannerEntity>) = Api.post("getIndexMidBanner", callback)

    fun getIntegralSignIn(callback: BaseCallback<CommonEntity>) = Api.post("getIntegralSignIn", callback)

    fun whetherApply(callback: BaseCallback<WhetherApplyEntity>) = Api.post("whetherApply", callback)

    fun getIndexMsg(callback: BaseCallback<HomeMsgEntity>) = Api.post("getIndexMsg", callback)

    /**
     * The coordinates are sent as the caller formats them; nothing here parses or rounds them.
     */
    fun getIndexShop(lng: String, lat: String, callback: BaseCallback<NearbyStoresEntity>) =
        Api.post("getIndexShop", callback, "lng" to lng, "lat" to lat)

    fun getMemberShip(callback: BaseCallback<VipGoodsEntity>) = Api.post("getMemberShip", callback)

    fun getCouponIndex(callback: BaseCallback<NewCouponEntity>) = Api.post("getCouponIndex", callback)

    /**
     * couponId travels as text, so 12 is sent as "12".
     */
    fun getCouponAdd(couponId: Int, callback: BaseCallback<CommonEntity>) =
        Api.post("getCouponAdd", callback, "coupon_id" to couponId)

    /**
     * getMemberShip and getFoodCollection share VipGoodsEntity, so both answers must fit that one
     * shape.
     */
    fun getFoodCollection(callback: BaseCallback<VipGoodsEntity>) = Api.post("getFoodCollection", callback)

    fun hotCommodity(keyword: String, callback: BaseCallback<HotGoodsEntity>) =
        Api.post("hotCommodity", callback, "keyword" to keyword)

    fun getMakeIndex(callback: BaseCallback<GroupZoneListEntity>) = Api.post("getMakeIndex", callback)

    fun getSortIndex(callback: BaseCallback<HomeSortEntity>) = Api.post("getAtionIndex", callback)

    /**
     * Both deposit calls take the same order id but differ in their answer: getWXpledgeOrderPlace
     * yields WxPayEntity, which WxPayHelper.wxPay takes, while this one yields only CommonEntity.
     */
    fun getAliPledgeOrderPlace(orderId: String, callback: BaseCallback<CommonEntity>) =
        Api.post("getAliPledgeOrderPlace", callback, "order_id" to orderId)

    fun getWXpledgeOrderPlace(orderId: String, callback: BaseCallback<WxPayEntity>) =
        Api.post("getWXpledgeOrderPlace", callback, "order_id" to orderId)
}
