/*
 * Shows one product's detail screen. initData reads the goodId and type extras and starts the
 * product-details and coupon requests; the details callback fills the banner, prices, spec
 * summary, favorite box and cart badge, then wires the spec, add and buy buttons to one shared
 * dialog. The dialog's add path calls getAddMyCart, which posts event 90005 and refreshes the
 * badge, while the buy path opens ConfirmOrderActivity with a one-item list built from img and
 * sGoodId. Because onEvent listens on EventBus, the registration in bindEvent is paired with
 * unregistration in onDestroy so the bus drops this activity when it is gone.
 */
package com.selretro.zhengkang.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.selretro.zhengkang.BaseAppActivity
import com.selretro.zhengkang.R
import com.selretro.zhengkang.base.GlideImageLoader
import com.selretro.zhengkang.bean.CarGoodsEntity
import com.selretro.zhengkang.bean.CarNumEntity
import com.selretro.zhengkang.bean.CommonEntity
import com.selretro.zhengkang.bean.CouponIssueListEntity
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.bean.ProductDetailsEntity
import com.selretro.zhengkang.bean.ShareEntity
import com.selretro.zhengkang.dialog.ProductDetailsDialog
import com.selretro.zhengkang.imp.BaseCallback
import com.selretro.zhengkang.manager.ActivityStackManager
import com.selretro.zhengkang.manager.SharedPreferencesManager
import com.selretro.zhengkang.model.GoCarModel
import com.selretro.zhengkang.model.HomeModel
import com.selretro.zhengkang.model.PersonalModel
import com.selretro.zhengkang.tools.EasyToast
import com.selretro.zhengkang.utils.Utils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.activity_product_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

class ProductDetailsActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    val mGoCarModel = GoCarModel()
    /**
     * Created on the first showDialog call and reused afterwards, so each later call shows the
     * same instance with fresh listeners.
     */
    private var mProductDetailsDialog: ProductDetailsDialog? = null
    /**
     * Built on first access, bound to rlGoCar in bindEvent, then given its number from cart_num in
     * the details response and later from getCartCount.
     */
    internal val mQBadgeView: QBadgeView by lazy { QBadgeView(mContext) }
    /**
     * img and sGoodId stay empty until getProductDetails succeeds; the buttons that reach
     * showDialog are wired only in that callback, so onBuy always reads them filled.
     */
    var img = ""
    var sGoodId = ""

    override fun initView() = R.layout.activity_product_details

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@ProductDetailsActivity)
            }
        })
        // Attaches the red badge to the cart button so the cart count is drawn over it.
        mQBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1)).bindTarget(rlGoCar)
        rlGoCar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, GoCarActivity::class.java))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        rlPhone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = SharedPreferencesManager.loadString("phone", "")
                // A missing "phone" key yields the default, which shows the toast instead of
                // starting a call.
                if (TextUtils.isEmpty(phone)) {
                    EasyToast.DEFAULT.show("客服电话未设置")
                } else {
                    Utils.callPhone(mContext, phone)
                }
            }
        })
        ivShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getAppQrcode()
            }
        })
    }

    override fun initData() {
        // Replaces the paint flags with strike-through alone, crossing out the original price.
        tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        val goodId = intent.getStringExtra("goodId")
        // The type extra defaults to 1; the same value picks the seckill price when it is 2 and is
        // forwarded as "typeS" on buy.
        getProductDetails(goodId, intent.getIntExtra("type", 1))
        val order_satisfy_num = SharedPreferencesManager.loadString("order_satisfy_num", "")
        val order_postage = SharedPreferencesManager.loadString("order_postage", "")
        // With order_satisfy_num "99" and order_postage "10" this shows "满99包邮,不足另付邮费10元".
        tvDelivery.text = "满" + order_satisfy_num + "包邮,不足另付邮费" + order_postage + "元"
        // Starts alongside the details request; each request shows and cancels the loading
        // indicator in its own callbacks.
        getCouponIssueList()
    }

    fun banner(imagesIn: List<String>) {
        // Sizes the banner as a square the width of the screen, e.g. 1080 px wide gives a 1080 x
        // 1080 banner, before configuring and starting it.
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        val params = bannerCount.layoutParams as FrameLayout.LayoutParams
        params.width = width
        params.height = width
        bannerCount.layoutParams = params
        bannerCount.setBannerStyle(2)
        bannerCount.setImageLoader(GlideImageLoader())//设置图片加载器
        bannerCount.setImages(imagesIn)//设置图片集合
        bannerCount.setBannerAnimation(Transformer.Default)//设置banner动画效果
        bannerCount.isAutoPlay(true)//设置自动轮播
        bannerCount.setDelayTime(3000)//设置轮播时间
        bannerCount.setIndicatorGravity(6)//设置指示器位置（当banner模式中有指示器时）
        bannerCount.start()//banner设置方法全部调用完毕时最后调用
    }

    /**
     * type is the product's good_type; it goes to the dialog and, on buy, becomes the "type" extra
     * of the order screen.
     */
    fun showDialog(type: Int, mProductDetailsEntity: ProductDetailsEntity) {
        if (mProductDetailsDialog == null) {
            mProductDetailsDialog = ProductDetailsDialog(mContext)
        }
        if (mProductDetailsDialog != null) {
            mProductDetailsDialog!!.showView(type, mProductDetailsEntity, object : ProductDetailsDialog.DialogEvent {
                override fun onAddShopCart(spec: String, num: String) {
                    // Takes the product id from the loaded entity and the quantity and spec chosen
                    // in the dialog, passed in the order goodId, num, spec.
                    getAddMyCart(mProductDetailsEntity.data?.good_info?.id.toString(), num, spec)
                }

                override fun onBuy(spec: String, num: String, price: String) {
                    val list = ArrayList<CarGoodsEntity.DataBean.ListBean.goodsBean>()
                    // The single entry carries sGoodId, img and the dialog's spec, num and price;
                    // the other constructor fields are null or false.
                    list.add(CarGoodsEntity.DataBean.ListBean.goodsBean(null, null, sGoodId, img, spec, num, false, null, null, null, price, null))
                    // "typeS" repeats this screen's launch type, "type" is the good type, and
                    // "typeMall" is always "0".
                    startActivity(Intent(mContext, ConfirmOrderActivity::class.java)
                            .putExtra("typeS", intent.getIntExtra("type", 1))
                            .putExtra("typeMall", "0")
                            .putExtra("type", type)
                            .putExtra("list", list))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }

            })
        }
    }

    /**
     * 商品详情
     */
    fun getProductDetails(goodId: String, type: Int) {
        showLoadingProgress("正在获取")
        mHomeModel.getProductDetails(goodId, type, object : BaseCallback<ProductDetailsEntity> {
            override fun onSuccess(result: ProductDetailsEntity) {
                cancelLoadingProgress()
                // These panels are made visible only on success, so on failure they keep the
                // visibility the layout gives them.
                llMain.visibility = View.VISIBLE
                llBottom.visibility = View.VISIBLE
                // The countdown appears only for a positive "limit" extra; the default 0 hides it.
                val limit = intent.getLongExtra("limit", 0)
                if (limit > 0) {
                    tvLimit.setTimes(limit).beginRun()
                    tvLimit.visibility = View.VISIBLE
                } else {
                    tvLimit.visibility = View.GONE
                }

                val good_type = result.data?.good_info?.good_type
                // The add button is shown only for good_type 3 and hidden for 1 and 2; any other
                // value, or null, leaves its visibility untouched.
                when (good_type) {
                    1 -> {
                        rlAdd.visibility = View.GONE
                    }
                    2 -> {
                        rlAdd.visibility = View.GONE
                    }
                    3 -> {
                        rlAdd.visibility = View.VISIBLE
                    }
                }
                val imgList = ArrayList<String>()
                // Requires data, good_info and imgs to be present; each relative image path gets
                // the same fixed host prefix before going to the banner.
                result.data?.good_info?.imgs!!.forEach {
                    imgList.add("http://shop.example" + it)
                }
                banner(imgList)
                tvGoodsName.text = result.data?.good_info?.title.toString()
                tvSaleNum.text = "已售" + result.data?.good_info?.sale_num
                // Uses the request's type, not the product's good_type: type 2 shows the seckill
                // price, any other type the regular price.
                if (type == 2) {
                    tvGoodsPrice.text = result.data?.good_info?.seckill_price.toString()
                } else {
                    tvGoodsPrice.text = result.data?.good_info?.price.toString()
                }
                tvOldPrice.text = result.data?.good_info?.original_price.toString()
                tvShopTitle.text = result.data?.good_info?.shop_title.toString()
                // Saved for onBuy, which builds its order item from these two fields.
                img = result.data?.good_info?.img.toString()
                sGoodId = result.data?.good_info?.id.toString()
                // The content field is wrapped by Utils.getHtmlData and rendered as UTF-8 HTML in
                // the web view.
                val htmlData = Utils.getHtmlData(result.data?.good_info?.content.toString())
                wvFWB.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", null)
                mQBadgeView.setBadgeNumber(result.data?.cart_num!!)
                // One spec group shows its first value; two groups join the first value of each,
                // e.g. [["红","蓝"],["S","M"]] gives "红S". Any other group count leaves tvGuide
                // unchanged.
                when (result.data?.good_info?.spec?.spec?.size) {
                    1 -> {
                        tvGuide.text = result.data?.good_info?.spec?.spec?.get(0)?.value!![0].toString()
                    }
                    2 -> {
                        tvGuide.text = result.data?.good_info?.spec?.spec?.get(0)?.value!![0] + result.data?.good_info?.spec?.spec?.get(1)?.value!![0]
                    }
                }
                cbFavorite.isChecked = result.data?.is_collect == 1
                // A CheckBox toggles itself before the click listener runs, so isChecked already
                // holds the new state: checked sends "1", unchecked sends "2".
                cbFavorite.setOnClickListener {
                    if (cbFavorite.isChecked) {
                        getGoodCollect(goodId, "1")
                    } else {
                        getGoodCollect(goodId, "2")
                    }
                }
                // All three buttons open the same dialog with the product's good_type, which must
                // be present.
                llGuide.setOnClickListener {
                    showDialog(result.data?.good_info?.good_type!!, result)
                }
                rlAdd.setOnClickListener {
                    showDialog(result.data?.good_info?.good_type!!, result)
                }
                rlBuy.setOnClickListener {
                    showDialog(result.data?.good_info?.good_type!!, result)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 优惠券列表
     */
    fun getCouponIssueList() {
        showLoadingProgress("正在获取")
        mHomeModel.getCouponIssueList(object : BaseCallback<CouponIssueListEntity> {
            override fun onSuccess(result: CouponIssueListEntity) {
                cancelLoadingProgress()
                val size = result.data!!.size
                // Only the first coupon's title is shown, however many coupons the list holds.
                if (size > 0) {
                    llCoupon.visibility = View.VISIBLE
                    tvCoupon.visibility = View.VISIBLE
                    tvCoupon.text = result.data?.get(0)?.title
                } else {
                    llCoupon.visibility = View.GONE
                    tvCoupon.visibility = View.GONE
                    // Clears the text so no title from an earlier load remains.
                    tvCoupon.text = ""
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 添加到购物车
     */
    fun getAddMyCart(goodId: String, num: String, spec: String) {
        showLoadingProgress("正在加入")
        mHomeModel.getAddMyCart(goodId, num, spec, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // 90005: 购物车数量变化
                EventBus.getDefault().post(EventBean(90005, ""))
                getCartCount()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 收藏商品
     * @param type 1 收藏 2 取消收藏
     */
    fun getGoodCollect(goodId: String, type: String) {
        showLoadingProgress("")
        mHomeModel.getGoodCollect(goodId, type, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // On success the box is set to the requested state, matching what the click
                // already showed.
                when (type) {
                    "1" -> {
                        cbFavorite.isChecked = true
                    }
                    "2" -> {
                        cbFavorite.isChecked = false
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
                // On failure the box reverts to its state before the click: a failed "1" unchecks
                // it and a failed "2" checks it again.
                when (type) {
                    "1" -> {
                        cbFavorite.isChecked = false
                    }
                    "2" -> {
                        cbFavorite.isChecked = true
                    }
                }
            }
        })
    }

    /**
     * 购物车
     */
    fun getCartCount() {
        // Runs without a loading indicator and ignores errors, so on failure the badge keeps its
        // previous number.
        mGoCarModel.getCartCount(object : BaseCallback<CarNumEntity> {
            override fun onSuccess(result: CarNumEntity) {
                mQBadgeView.setBadgeNumber(result.data)
            }

            override fun onError(message: String) {
            }
        })
    }

    /**
     * 获取二维码
     */
    fun getAppQrcode() {
        showLoadingProgress("正在加载")
        mPersonalModel.getAppQrcode(object : BaseCallback<ShareEntity> {
            override fun onSuccess(result: ShareEntity) {
                cancelLoadingProgress()
                // Below API 23 permissions are granted at install time, so the share opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If any of the four is missing, all four are requested with code 1 and
                        // fenxiang is not called in this pass.
                        ActivityCompat.requestPermissions(mContext, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE), 1)//1 可以是另外的值
                    } else {
                        // role_code becomes the link that is shared and qrcode is passed as the
                        // img argument.
                        fenxiang(result.data?.role_code.toString(), result.data?.qrcode.toString())
                    }
                } else {
                    fenxiang(result.data?.role_code.toString(), result.data?.qrcode.toString())
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 分享
     */
    fun fenxiang(url: String, img: String) {
        // The thumbnail comes from a bundled drawable, while the shared link is the url argument.
        val image = UMImage(this, R.drawable.slt)//资源文件
        val web = UMWeb(url)
        web.setTitle("有福利想到你")//标题
        web.setThumb(image)  //缩略图
        web.setDescription("点击下载优选商城APP  每日领红包")//描述

        // The share panel offers only WeChat and WeChat Moments; every callback is empty, so the
        // outcome of a share is not handled.
        ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(object : UMShareListener {
                    override fun onStart(share_media: SHARE_MEDIA?) {
                    }

                    override fun onResult(share_media: SHARE_MEDIA?) {

                    }

                    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                    }

                    override fun onCancel(share_media: SHARE_MEDIA?) {
                    }
                })
                .open()
    }

    /**
     * With the default thread mode this runs on the thread that posted the event, and only type
     * 90005 triggers a cart count refresh.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 90005) {
            getCartCount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in bindEvent, after which posted events no longer reach this
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
