/*
 * Implements the app's home screen: it wires navigation taps, loads the banner, message marquee,
 * category grid and new-user coupon, and fills a four-tab product and store list. bindEvent builds
 * every adapter with an empty list and then calls mTabLayouts, which shows one tab's adapter in
 * the shared mRecyclerView and fetches that tab's data. initData runs the four page-level
 * requests. Requests go through HomeModel or PersonalModel with a BaseCallback, usually showing a
 * loading indicator first and cancelling it in both callbacks. Merchant deposit payment runs
 * whetherApply, then a pay-type dialog, then a WeChat or Alipay order. The WeChat outcome comes
 * back as an EventBus event that onEvent handles, so the fragment stays registered from bindEvent
 * until onDestroy.
 */
package com.selretro.zhengkang.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.selretro.zhengkang.BaseAppFragment
import com.selretro.zhengkang.R
import com.selretro.zhengkang.activity.GoldCountActivity
import com.selretro.zhengkang.activity.GroupZoneDetailsActivity
import com.selretro.zhengkang.activity.InviteFriendsActivity
import com.selretro.zhengkang.activity.MerchantsSettledActivity
import com.selretro.zhengkang.activity.NearbyStoresActivity
import com.selretro.zhengkang.activity.NewsActivity
import com.selretro.zhengkang.activity.ProductDetailsActivity
import com.selretro.zhengkang.activity.SearchActivity
import com.selretro.zhengkang.activity.SecondActivity
import com.selretro.zhengkang.activity.SpikeActivity
import com.selretro.zhengkang.activity.StoreDetailsActivity
import com.selretro.zhengkang.adapter.FoodAdapter
import com.selretro.zhengkang.adapter.GroupZoneAdapter
import com.selretro.zhengkang.adapter.HomeAdapter
import com.selretro.zhengkang.adapter.PopularProductsAdapter
import com.selretro.zhengkang.adapter.SortListAdapter
import com.selretro.zhengkang.adapter.VipGoodsAdapter
import com.selretro.zhengkang.alipay.AliPayHelper
import com.selretro.zhengkang.base.GlideImageLoader
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.BannerEntity
import com.selretro.zhengkang.bean.CommonEntity
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.bean.GroupZoneListEntity
import com.selretro.zhengkang.bean.HomeMsgEntity
import com.selretro.zhengkang.bean.HomeSortEntity
import com.selretro.zhengkang.bean.HotGoodsEntity
import com.selretro.zhengkang.bean.NearbyStoresEntity
import com.selretro.zhengkang.bean.NewCouponEntity
import com.selretro.zhengkang.bean.PersonalEntity
import com.selretro.zhengkang.bean.VipGoodsEntity
import com.selretro.zhengkang.bean.WhetherApplyEntity
import com.selretro.zhengkang.bean.WxPayEntity
import com.selretro.zhengkang.dialog.BtnDialog
import com.selretro.zhengkang.dialog.BusinessPayTypeDialog
import com.selretro.zhengkang.dialog.NewsCouponDialog
import com.selretro.zhengkang.dialog.RedPacketDialog
import com.selretro.zhengkang.imp.BaseCallback
import com.selretro.zhengkang.manager.SharedPreferencesManager
import com.selretro.zhengkang.model.HomeModel
import com.selretro.zhengkang.model.PersonalModel
import com.selretro.zhengkang.safe.EasyCore
import com.selretro.zhengkang.tools.EasyToast
import com.selretro.zhengkang.utils.Utils
import com.selretro.zhengkang.wxapi.PayConfig
import com.selretro.zhengkang.wxapi.WxPayHelper
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 首页界面
 */
class HomeFragment : BaseAppFragment() {
    /**
     * Every adapter is lateinit and created in bindEvent. Tab selection and the data callbacks use
     * them, so any of those running before bindEvent would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHomeAdapter: HomeAdapter
    private lateinit var mVipGoodsAdapter: VipGoodsAdapter
    private lateinit var mGroupZoneAdapter: GroupZoneAdapter
    private lateinit var mPopularProductsAdapter: PopularProductsAdapter
    private lateinit var mSortListAdapter: SortListAdapter
    private lateinit var mFoodAdapter: FoodAdapter

    /**
     * mHomeModel serves every home request here. mPersonalModel is used only by the gold-coin tap,
     * to read the user's balance before opening GoldCountActivity.
     */
    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    /**
     * Read only by the tvMore tap, which navigates only when the value is 1. It starts at 0 and is
     * public, so a caller outside this class may change it.
     */
    var iType: Int = 0
    /**
     * Each dialog is created on its first show and then reused. A later show calls showView on the
     * same instance with fresh text and a fresh callback object.
     */
    private var mRedPacketDialog: RedPacketDialog? = null
    private var mBtnDialog: BtnDialog? = null
    private var mBusinessPayTypeDialog: BusinessPayTypeDialog? = null
    private var mNewsCouponDialog: NewsCouponDialog? = null

    /**
     * Both payment helpers are built lazily, on the first payment of their kind. The WeChat helper
     * is bound to PayConfig.wxAppId when it is created.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    /**
     * The location client is rebuilt on every Positioning call and destroyed in onDestroy. The
     * option object is replaced along with it.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * Supplies the fragment_home layout. The synthetic view references used below, such as tvMore,
     * mRecyclerView and mTabLayout, are resolved from that layout.
     */
    override fun initView(): Int = R.layout.fragment_home

    /**
     * Registers for events, attaches click handlers and creates every adapter with an empty list.
     * mTabLayouts must stay last because selecting the first tab attaches mVipGoodsAdapter and
     * starts a request, and both need the adapters built above.
     */
    override fun bindEvent() {
        // Paired with unregister in onDestroy. greenrobot EventBus throws if the same subscriber
        // registers twice, so bindEvent must run once per fragment instance.
        EventBus.getDefault().register(this)
        tvMore.setOnClickListener {
            if (iType == 1) {
                startActivity(Intent(mContext, NearbyStoresActivity::class.java))
                // Every navigation in this class follows startActivity with the same
                // slide-in-right and slide-out-left animation pair.
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        }
        ivNews.setOnClickListener {
            startActivity(Intent(mContext, NewsActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        llSearch.setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        ivSecond.setOnClickListener {
            // SecondActivity is opened with the extra "type" set to "payment"; the receiving
            // screen reads that key.
            startActivity(Intent(mContext, SecondActivity::class.java).putExtra("type", "payment"))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        //秒杀专区
        tvSpike.setOnClickListener {
            startActivity(Intent(mContext, SpikeActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        tvJinB.setOnClickListener {
            // Fetches the user profile before navigating, so GoldCountActivity receives the
            // current balance. If data or money is null, toString on the nullable value yields the
            // text "null", and that text is passed as "money".
            showLoadingProgress("")
            mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
                override fun onSuccess(result: PersonalEntity) {
                    cancelLoadingProgress()
                    startActivity(
                        Intent(mContext, GoldCountActivity::class.java)
                            .putExtra("type", "1")
                            .putExtra("money", result.data?.money.toString())
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
        }
        // The sign-in request both credits coins and shows the red-packet dialog on success (see
        // getIntegralSignIn).
        tvRedEnvelope.setOnClickListener {
            //领取金币
            getIntegralSignIn()
        }
        // Opening the merchant flow depends on the server's application state, which whetherApply
        // checks before choosing a screen or dialog.
        tvMerchantsSettled.setOnClickListener {
            //店铺入驻
            whetherApply()
        }
        tvInviteFriends.setOnClickListener {
            //邀请好友
            startActivity(Intent(mContext, InviteFriendsActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        tvNearbyStores.setOnClickListener {
            //附近门店
            startActivity(Intent(mContext, NearbyStoresActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        //点击拨打
        ivPhone.setOnClickListener {
            // The customer-service number is read from preferences key "phone", with "" as the
            // default. An unset number shows a toast instead of dialing.
            val phone = SharedPreferencesManager.loadString("phone", "")
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("客服电话未设置")
            } else {
                Utils.callPhone(mContext, phone)
            }
        }

        // Nearby-store rows open StoreDetailsActivity. The id and km extras are read through
        // getItem(position) at tap time, so they reflect the data last passed to updateData. Both
        // are sent as strings.
        mHomeAdapter = HomeAdapter(mContext, ArrayList<NearbyStoresEntity.DataBean>(), R.layout.adapter_home)
        mHomeAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(mContext, StoreDetailsActivity::class.java)
                        .putExtra("id", mHomeAdapter.getItem(position).id.toString())
                        .putExtra("km", mHomeAdapter.getItem(position).km.toString())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })
        // The per-row navigation button only shows a toast here; no map or route is opened.
        mHomeAdapter.setOnItemBtnClickListener(object : HomeAdapter.BtnClickListener {
            override fun onItemNavigationClick(view: View, position: Int) {
                EasyToast.DEFAULT.show("地图试用到期，请升级商业版！")
            }
        })


        // Recommended-goods rows open ProductDetailsActivity with goodId, limit 0 and type 1. The
        // food and popular-product adapters below send the same three extras.
        mVipGoodsAdapter = VipGoodsAdapter(mContext, ArrayList<VipGoodsEntity.DataBean>(), R.layout.adapter_vip)
        mVipGoodsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(mContext, ProductDetailsActivity::class.java)
                        .putExtra("goodId", mVipGoodsAdapter.getItem(position).id)
                        .putExtra("limit", 0)
                        .putExtra("type", 1)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })


        // Group-buy rows send "goodsId" and "Id". The keys are case-sensitive, so
        // GroupZoneDetailsActivity must read exactly these names.
        mGroupZoneAdapter = GroupZoneAdapter(mContext, ArrayList<GroupZoneListEntity.DataBean>(), R.layout.adapter_group_zone)
        mGroupZoneAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(mContext, GroupZoneDetailsActivity::class.java)
                        .putExtra("goodsId", mGroupZoneAdapter.getItem(position).goods_id)
                        .putExtra("Id", mGroupZoneAdapter.getItem(position).id)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })


        // FoodAdapter reuses the adapter_vip row layout and the same product-detail extras as the
        // VIP list. Its data comes only from getFoodCollection.
        mFoodAdapter = FoodAdapter(mContext, ArrayList<VipGoodsEntity.DataBean>(), R.layout.adapter_vip)
        mFoodAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(mContext, ProductDetailsActivity::class.java)
                        .putExtra("goodId", mFoodAdapter.getItem(position).id)
                        .putExtra("limit", 0)
                        .putExtra("type", 1)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })

        // Hot-product rows, shown in the second tab, open ProductDetailsActivity with the same
        // extras as the other product lists.
        mPopularProductsAdapter =
            PopularProductsAdapter(mContext, ArrayList<HotGoodsEntity.DataBean>(), R.layout.adapter_popular_products)
        mPopularProductsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(mContext, ProductDetailsActivity::class.java)
                        .putExtra("goodId", mPopularProductsAdapter.getItem(position).id)
                        .putExtra("limit", 0)
                        .putExtra("type", 1)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })


        // Category grid cells hold the first five categories from getSortIndex. A tap sends the
        // category's postion value as a string, read from the adapter at tap time.
        mSortListAdapter = SortListAdapter(mContext, ArrayList<HomeSortEntity.DataBean>(), R.layout.adapter_sort_list)
        mSortListAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Posts 90007 and then 90011 carrying the category's postion. This is the same
                // pair that the llSort6 and llSort7 taps post in getSortIndex.
                EventBus.getDefault().post(EventBean(90007, ""))
                EventBus.getDefault().post(
                    EventBean(
                        90011,
                        mSortListAdapter.getItem(position).postion.toString()
                    )
                )
            }
        })
        // Five columns match the five categories that getSortIndex keeps for this grid.
        mSortList.layoutManager = GridLayoutManager(mContext, 5)
        // The grid sits inside the page's scrolling layout.
        mSortList.adapter = mSortListAdapter
        // Disabling nested scrolling lets the outer container scroll the page instead of the grid
        // taking the gesture.
        mSortList.isNestedScrollingEnabled = false
        // A zero change duration removes the cross-fade RecyclerView plays when an item is
        // updated.
        mSortList.itemAnimator?.changeDuration = 0L
        // Runs after all adapters exist, because the first tab selection immediately attaches one
        // and loads it.
        mTabLayouts()
    }


    /**
     * Adds four tabs whose positions map to recommended goods, hot goods, nearby stores and group
     * buys. The listener is added before the tabs. Adding the first tab to an empty TabLayout
     * selects it, which fires onTabSelected for position 0. The later select call on that tab then
     * reaches the empty onTabReselected.
     */
    fun mTabLayouts() {
        val tabList = ArrayList<String>()
        tabList.add("推荐商品")
        tabList.add("热门商品")
        tabList.add("附近门店")
        tabList.add("拼团专区")

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The selected tab gets a custom view inflated from tab_iterm, holding the same
                // title as the plain tab. The text is taken from tabList by the tab's position, so
                // tabList order and tab order must match.
                val inflater = LayoutInflater.from(mContext)
                val inflate: View = inflater.inflate(R.layout.tab_iterm, null)
                val textView: TextView = inflate.findViewById(R.id.tv_tab)
                if (tab != null) {
                    textView.text = tabList[tab.position]
                    tab.customView = textView
                }

                // Each branch resets the layout manager, swaps in that tab's adapter and starts a
                // fresh request, so returning to a tab always reloads it. Data arrives
                // asynchronously through the adapter's updateData. Tab 2 first obtains a location
                // fix before fetching stores.
                when (tab?.position) {
                    0 -> {
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mVipGoodsAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0L
                        getMemberShip()
                    }
                    1 -> {
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mPopularProductsAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0L
                        hotCommodity()
                    }
                    2 -> {
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mHomeAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0L
                        Positioning()
                    }
                    3 -> {
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
                        mRecyclerView.adapter = mGroupZoneAdapter
                        mRecyclerView.isNestedScrollingEnabled = false
                        mRecyclerView.itemAnimator?.changeDuration = 0L
                        groupZone()
                    }
                }
            }

            // Clearing the custom view returns a deselected tab to its plain text, so only the
            // selected tab shows the tab_iterm view.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.customView = null
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        for (i in tabList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(i))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    /**
     * Four independent requests are started in this order, but each completes on its own schedule.
     * The coupon request shows no loading indicator and no error toast.
     */
    override fun initData() {
        getIndexMsg()
        getIndexMidBanner()
        getSortIndex()
        getCouponIndex()
    }


    //获取banner
    fun getIndexMidBanner() {
        // Each banner entry's img path is appended to a fixed host prefix. A null data list makes
        // the !! throw inside onSuccess.
        showLoadingProgress("正在获取")
        mHomeModel.getIndexMidBanner(object : BaseCallback<BannerEntity> {
            override fun onSuccess(result: BannerEntity) {
                cancelLoadingProgress()
                val imgList = ArrayList<String>()
                for (data in result.data!!) {
                    imgList.add("http://mall.example" + data.img)
                }
                banner(imgList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Configures the banner before start: Glide loads each URL, pages advance automatically every
     * 3000 ms with the default transformer, and style and indicator gravity use the integer values
     * shown.
     */
    fun banner(imagesIn: List<String>) {
        bannerCount.setBannerStyle(1)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(imagesIn)
        bannerCount.setBannerAnimation(Transformer.Default)
        bannerCount.isAutoPlay(true)
        bannerCount.setDelayTime(3000)
        bannerCount.setIndicatorGravity(6)
        bannerCount.start()
    }

    /**
     * 领取金币
     */
    fun getIntegralSignIn() {
        // On success, posts event 90003 for other subscribers and then shows the server's data
        // value as text in the red-packet dialog. The "领取成功" toast appears only when the user
        // triggers the dialog's onStart.
        showLoadingProgress("正在领取")
        mHomeModel.getIntegralSignIn(object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EventBus.getDefault().post(EventBean(90003, ""))
                showDialog(result.data.toString())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    /**
     * Reuses one RedPacketDialog. Each call passes the new text and a new callback.
     */
    fun showDialog(text: String) {
        if (mRedPacketDialog == null) mRedPacketDialog = RedPacketDialog(mContext)
        mRedPacketDialog?.showView(text, object : RedPacketDialog.DialogEvent {
            override fun onStart() {
                EasyToast.DEFAULT.show("领取成功")
            }
        })
    }

    //支付保证金提示
    fun showPayDialog(text: String) {
        // Both callbacks are empty, so this dialog only displays the server message; neither
        // button starts any action here.
        if (mBtnDialog == null) mBtnDialog = BtnDialog(mContext)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
            }

            override fun onCancel() {
            }
        })
    }


    /**
     * 店铺入驻
     */
    fun whetherApply() {
        // Chooses a path from the server's apply and is_pay strings. For apply "0", it opens the
        // settle-in screen with cash_deposit. For apply "1" with is_pay "1", it shows the message
        // dialog. For apply "1" with is_pay "0", it offers deposit payment; for example,
        // cash_deposit 500 gives the text "支付押金500元". Any other combination, including null data,
        // falls through to a toast of result.msg.
        showLoadingProgress("正在查询")
        mHomeModel.whetherApply(object : BaseCallback<WhetherApplyEntity> {
            override fun onSuccess(result: WhetherApplyEntity) {
                cancelLoadingProgress()
                if (result.data?.apply == "0") {
                    startActivity(
                        Intent(mContext, MerchantsSettledActivity::class.java)
                            .putExtra("cash_deposit", result.data?.cash_deposit.toString())
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                } else if (result.data?.apply == "1" && result.data?.is_pay == "1") {
                    showPayDialog(result.msg)
                } else if (result.data?.apply == "1" && result.data?.is_pay == "0") {
                    // Calls the two-argument showPayDialog overload, which opens the pay-type
                    // chooser. The !! on id throws if the server omits it.
                    showPayDialog(
                        result.data?.id!!,
                        "支付押金${result.data?.cash_deposit.toString()}元"
                    )
                } else {
                    EasyToast.DEFAULT.show(result.msg)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }


    /**
     * 用户消息列表
     */
    fun getIndexMsg() {
        // Builds one marquee line from all messages. For example, contents "A" and "B" produce "1.
        // A     2. B     ", with five spaces after each item. An empty list leaves the marquee
        // empty, and a null list throws at the !!.
        showLoadingProgress("正在获取")
        mHomeModel.getIndexMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                cancelLoadingProgress()
                val stringBuffer = StringBuffer()
                var index = 0
                for (data in result.data!!) {
                    index++
                    stringBuffer.append(index.toString() + ". " + data.content + "     ")
                }
                tvMarquee.setText(stringBuffer)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })

    }


    //定位
    fun Positioning() {
        // A new client is built on each call, after the last one is destroyed. It is given the
        // application context rather than mContext.
        showLoadingProgress("正在获取")
        //初始化定位
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(EasyCore.getApplicationContext())
        //设置定位回调监听
        mLocationClient!!.setLocationListener(object : AMapLocationListener {
            // The callback either forwards the coordinates to getIndexShop, which later cancels
            // the loading indicator, or cancels it immediately on a failed fix.
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                aMapLocation?.let {
                    // LOCATION_SUCCESS is a successful fix in AMap. Any other code ends the
                    // loading state with a failure toast.
                    if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                        // Longitude is passed before latitude, matching the parameter order of
                        // getIndexShop.
                        getIndexShop(it.longitude.toString(), it.latitude.toString())
                    } else {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("定位获取失败")
                    }
                }
            }

        })
        // A fresh option object is built for each client and applied before startLocation;
        // changing it afterwards would not affect the running request.
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // With once-location on and the cache disabled, the client asks for a single new fix
        // rather than a cached one, so the listener is expected to fire once per Positioning call.
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        mLocationOption!!.isLocationCacheEnable = false
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
    }


    /**
     * 获取附近所有店铺
     */
    fun getIndexShop(lng: String, lat: String) {
        // No loading indicator is shown here. It relies on the one Positioning showed and cancels
        // it in both callbacks. A null data list makes the cast to MutableList throw.
        mHomeModel.getIndexShop(lng, lat, object : BaseCallback<NearbyStoresEntity> {
            override fun onSuccess(result: NearbyStoresEntity) {
                cancelLoadingProgress()
                mHomeAdapter.updateData(result.data as MutableList<NearbyStoresEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    /**
     * 推荐商品
     */
    fun getMemberShip() {
        // Loads the first tab's recommended goods into mVipGoodsAdapter, replacing whatever it
        // showed before.
        showLoadingProgress("正在获取")
        mHomeModel.getMemberShip(object : BaseCallback<VipGoodsEntity> {
            override fun onSuccess(result: VipGoodsEntity) {
                cancelLoadingProgress()
                mVipGoodsAdapter.updateData(result.data as MutableList<VipGoodsEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 获取优惠券信息
     */
    fun getCouponIndex() {
        // Runs silently: there is no loading indicator, and errors are ignored. The dialog appears
        // only when versionCode is at most 2; for example, 2 shows it and 3 does not. A null data
        // or versionCode makes the !! throw.
        mHomeModel.getCouponIndex(object : BaseCallback<NewCouponEntity> {
            override fun onSuccess(result: NewCouponEntity) {
                if (result.data?.versionCode!! <= 2) {
                    showNewsCouponDialog(result)
                }
            }

            override fun onError(message: String) {
            }

        })
    }

    /**
     * 领取优惠
     */
    fun getCouponAdd(couponId: Int) {
        // On success, shows the server message, posts event 90003 (the same event sign-in posts)
        // and closes the coupon dialog. On error, the dialog stays open, so the user can tap
        // receive again.
        showLoadingProgress("")
        mHomeModel.getCouponAdd(couponId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                EventBus.getDefault().post(EventBean(90003, ""))
                mNewsCouponDialog?.dismiss()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 显示优惠对话框
     */
    fun showNewsCouponDialog(data: NewCouponEntity) {
        // The receive action claims the coupon by the id inside this response. If data is null,
        // tapping receive does nothing.
        if (mNewsCouponDialog == null) mNewsCouponDialog = NewsCouponDialog(mContext)
        mNewsCouponDialog?.showView(data, object : NewsCouponDialog.DialogEvent {
            override fun onReceive() {
                data.data?.let { getCouponAdd(it.id) }
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Fills mFoodAdapter from getFoodCollection, replacing its previous rows.
     */
    fun getFoodCollection() {
        showLoadingProgress("正在获取")
        mHomeModel.getFoodCollection(object : BaseCallback<VipGoodsEntity> {
            override fun onSuccess(result: VipGoodsEntity) {
                cancelLoadingProgress()
                mFoodAdapter.updateData(result.data as MutableList<VipGoodsEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 热门商品
     */
    fun hotCommodity() {
        // Loads the second tab's hot products into mPopularProductsAdapter.
        showLoadingProgress("正在获取")
        mHomeModel.hotCommodity("", object : BaseCallback<HotGoodsEntity> {
            override fun onSuccess(result: HotGoodsEntity) {
                cancelLoadingProgress()
                mPopularProductsAdapter.updateData(result.data as MutableList<HotGoodsEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 拼团首页
     */
    fun groupZone() {
        // Loads the fourth tab's group-buy list through getMakeIndex into mGroupZoneAdapter.
        showLoadingProgress("正在获取")
        mHomeModel.getMakeIndex(object : BaseCallback<GroupZoneListEntity> {
            override fun onSuccess(result: GroupZoneListEntity) {
                cancelLoadingProgress()
                mGroupZoneAdapter.updateData(result.data as MutableList<GroupZoneListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 商品分类
     */
    fun getSortIndex() {
        // Splits the category list by index. Indices 0–4 go to the five-column grid, and null
        // entries are skipped, so the grid can hold fewer than five. Index 5 fills ivImg1/tvTitle1
        // and index 6 fills ivImg2/tvTitle2. Later entries are ignored. For example, 8 entries
        // give 5 grid cells, 2 fixed slots and one unused entry. With 3 entries the fixed slots
        // keep their layout defaults.
        showLoadingProgress("")
        mHomeModel.getSortIndex(object : BaseCallback<HomeSortEntity> {
            override fun onSuccess(result: HomeSortEntity) {
                cancelLoadingProgress()
                val mData = ArrayList<HomeSortEntity.DataBean>()
                for ((index, data) in result.data!!.withIndex()) {
                    if (index < 5) {
                        if (data != null) {
                            mData.add(data)
                        }
                    } else {
                        if (index == 5) {
                            // A fixed slot image is circle-cropped, falls back to shape_eee on a
                            // load error, and skips the fade. A null entry loads the prefix
                            // followed by "null", so the error drawable shows.
                            Glide.with(mContext).load("http://mall.example" + data?.img_id)
                                .apply(RequestOptions().circleCrop().error(R.drawable.shape_eee).dontAnimate())
                                .into(ivImg1)
                            tvTitle1.text = data?.title_id ?: ""
                        } else if (index == 6) {
                            Glide.with(mContext).load("http://mall.example" + data?.img_id)
                                .apply(RequestOptions().circleCrop().error(R.drawable.shape_eee).dontAnimate())
                                .into(ivImg2)
                            tvTitle2.text = data?.title_id ?: ""
                        }
                    }
                }

                // Listeners are set inside onSuccess so they capture this response; each
                // successful reload replaces them. A slot whose index is beyond the list size
                // toasts "暂无数据". A null entry sends the string "null" as the postion.
                llSort6.setOnClickListener {
                    if (result.data.size >= 6) {
                        EventBus.getDefault().post(EventBean(90007, ""))
                        EventBus.getDefault().post(
                            EventBean(
                                90011,
                                result.data[5]?.postion.toString()
                            )
                        )
                    }else{
                        EasyToast.DEFAULT.show("暂无数据")
                    }
                }
                llSort7.setOnClickListener {
                    if (result.data.size >= 7) {
                        EventBus.getDefault().post(EventBean(90007, ""))
                        EventBus.getDefault().post(
                            EventBean(
                                90011,
                                result.data[6]?.postion.toString()
                            )
                        )
                    }else{
                        EasyToast.DEFAULT.show("暂无数据")
                    }
                }

                // The grid is updated only after the loop, with at most five non-null categories.
                mSortListAdapter.updateData(mData)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * 选择保证金支付方式
     */
    fun showPayDialog(id: String, text: String) {
        // Called by whetherApply when the deposit is unpaid. Type "1" places a WeChat order and
        // "2" an Alipay order. Any other value is ignored.
        if (mBusinessPayTypeDialog == null) mBusinessPayTypeDialog =
            BusinessPayTypeDialog(mContext)
        mBusinessPayTypeDialog?.showView(text, object : BusinessPayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                when (type) {
                    "1" -> {//微信
                        getWXpledgeOrderPlace(id)
                    }
                    "2" -> {//支付宝
                        getAliPledgeOrderPlace(id)
                    }
                }
            }
        })
    }

    /**
     * 支付商家保证金（支付宝）
     */
    fun getAliPledgeOrderPlace(orderId: String) {
        // The server's data value is the Alipay order string. Loading is cancelled on the
        // response, and AliPay's listener cancels it again when the payment ends.
        showLoadingProgress("正在支付")
        mHomeModel.getAliPledgeOrderPlace(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                AliPay(result.data.toString())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 支付宝
     */
    fun AliPay(orderId: String) {
        // Hands the string to AliPayHelper with mContext. Each outcome (cancel, success, error)
        // cancels the loading indicator and shows a matching toast.
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }


    /**
     * 支付商家保证金（微信）
     */
    fun getWXpledgeOrderPlace(orderId: String) {
        // The WeChat order response is passed whole to WxPayHelper. The payment outcome does not
        // come back through this callback; it arrives later as an EventBus event with eventType
        // 33.
        showLoadingProgress("正在支付")
        mHomeModel.getWXpledgeOrderPlace(orderId, object : BaseCallback<WxPayEntity> {
            override fun onSuccess(result: WxPayEntity) {
                cancelLoadingProgress()
                WXPay(result)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    /**
     * 微信
     */
    fun WXPay(result: WxPayEntity) {
        // Starts the WeChat payment only. Completion is handled in onEvent, which is why the
        // fragment must still be registered with EventBus.
        mWxPayHelper.wxPay(result)
    }

    /**
     * Receives EventBean posts. Only eventType 33 is handled, with position carrying the WeChat
     * result code: "0" means success, "-2" means the user cancelled, and "-1" means failure. Other
     * codes and other event types are ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 33) { //支付回调
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")//支付成功
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")//用户取消支付
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")//支付失败
                }
            }
        }
    }

    /**
     * Unregisters the subscription made in bindEvent and destroys the location client, so a
     * location result can no longer call into this fragment after it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mLocationClient?.onDestroy()
    }
}
