/*
 * Shows one order's details, loaded by the id passed in the launching Intent, and offers actions
 * that depend on the order's status code. getOrderInfo fills every view from the server response
 * and wires the two action buttons. Actions that change the order go through showTextDialog for
 * confirmation, then reach getOrderStatus or getOrderPay. Payment goes through balance,
 * AliPayHelper or WxPayHelper. Each path that ends the order's current state posts
 * EventBean(90008, "") and then finishes the activity, as does a success code arriving through
 * EventBus in onEvent.
 */
package com.selretro.zhengkang.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zhengkang.BaseAppActivity
import com.selretro.zhengkang.R
import com.selretro.zhengkang.adapter.OrderDetailsAdapter
import com.selretro.zhengkang.alipay.AliPayHelper
import com.selretro.zhengkang.bean.CommonEntity
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.bean.OrderInfoEntity
import com.selretro.zhengkang.bean.OrderPayEntity
import com.selretro.zhengkang.dialog.BtnDialog
import com.selretro.zhengkang.imp.BaseCallback
import com.selretro.zhengkang.manager.ActivityStackManager
import com.selretro.zhengkang.model.PersonalModel
import com.selretro.zhengkang.tools.EasyToast
import com.selretro.zhengkang.wxapi.PayConfig
import com.selretro.zhengkang.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.activity_order_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 订单详情activity
 */
class OrderDetailsActivity : BaseAppActivity() {
    /**
     * Every network request on this screen goes through this model, and each one reports back
     * through a BaseCallback.
     */
    val mPersonalModel = PersonalModel()
    /**
     * Assigned in bindEvent and read on getOrderInfo's success path, so it must be set before a
     * result arrives or the lateinit access throws.
     */
    private lateinit var mOrderDetailsAdapter: OrderDetailsAdapter
    override fun initView(): Int {
        return R.layout.activity_order_details
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Registers for bus events, wires the back button and prepares an empty list that getOrderInfo
     * fills later.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; EventBus refuses a second registration of the
        // same instance, so this must run only once per activity.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@OrderDetailsActivity)
            }
        })
        // Starts with an empty list; rows appear only when updateData is called with the loaded
        // goods.
        mOrderDetailsAdapter = OrderDetailsAdapter(
            mContext,
            ArrayList<OrderInfoEntity.DataBean.GoodsListBean>(),
            R.layout.adapter_order_details
        )
        mRecyclerView.layoutManager =
            LinearLayoutManager(mContext)
        mRecyclerView.adapter = mOrderDetailsAdapter
        // Stops the list from handling nested scroll itself, so its parent container does the
        // scrolling.
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes updated rows redraw at once instead of cross-fading.
        mRecyclerView.itemAnimator?.changeDuration = 0

    }

    override fun initData() {
        // The "id" extra is required; if the launching Intent lacks it, the !! throws before any
        // request is made.
        val orderId = intent.getStringExtra("id")!!
        getOrderInfo(orderId)
    }


    /**
     * Shows a spinner, requests the order, and on success rebuilds the status text, the buttons,
     * the delivery section, the goods list and the summary fields from one response. Calling it
     * again replaces the earlier click listeners, because setOnClickListener keeps only the latest
     * one.
     */
    fun getOrderInfo(orderId: String) {
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderInfo(orderId, object : BaseCallback<OrderInfoEntity> {
            override fun onSuccess(result: OrderInfoEntity) {
                cancelLoadingProgress()
                // status is compared as a string. Each branch sets the visibility of both
                // buttons, so a status with no actions hides them instead of leaving a default.
                when (result.data?.status) {
                    "1" -> {//待付款
                        tvStatus.text = "待付款"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.VISIBLE
                        tvBtn1.text = "立即支付"
                        tvBtn2.text = "取消订单"
                        // The listener captures this response, so it acts on the order as loaded.
                        // If pay_type is null, toString gives the text "null", and later no branch
                        // of getOrderPay's when matches it.
                        tvBtn1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                showTextDialog(
                                    "确定立即支付？",
                                    result.data?.id.toString(),
                                    result.data?.pay_type.toString(),
                                    2
                                )
                            }
                        })
                        tvBtn2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                showTextDialog(
                                    "确定取消订单？",
                                    result.data?.id.toString(),
                                    result.data?.pay_type.toString(),
                                    1
                                )
                            }
                        })
                    }
                    "2" -> {//待发货
                        tvStatus.text = "待发货"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.GONE
                        tvBtn1.text = "退货"
                        tvBtn1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Opens the return screen with the order id, number, total and one
                                // image URL. The URL is a fixed host prefix joined to the first
                                // goods item's img; a null img ends the URL with the text "null".
                                startActivity(
                                    Intent(mContext, OrderReturnsActivity::class.java)
                                        .putExtra("id", result.data?.id.toString())
                                        .putExtra("orderno", result.data?.orderno.toString())
                                        .putExtra("orderprice", result.data?.total_amount.toString())
                                        .putExtra(
                                            "good_imgs",
                                            ("http://shop.example" + result.data?.goods_list?.get(
                                                0
                                            )?.img)
                                        )
                                )
                                mContext.overridePendingTransition(
                                    R.anim.move_right_in_activity,
                                    R.anim.move_left_out_activity
                                )
                            }
                        })
                    }
                    "3" -> {//待收货
                        tvStatus.text = "待收货"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.GONE
                        tvBtn1.text = "确认收货"
                        // Confirming here moves the order to status "4" through showTextDialog
                        // action 5.
                        tvBtn1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                showTextDialog(
                                    "确定收货？",
                                    result.data?.id.toString(),
                                    result.data?.pay_type.toString(),
                                    5
                                )
                            }

                        })
                    }
                    "4" -> {//待评价
                        tvStatus.text = "待评价"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.VISIBLE
                        tvBtn1.text = "去评价"
                        tvBtn2.text = "退货"
                        // Opens the evaluation screen with the same id, number and first-image
                        // extras as the return screen, but without the price.
                        tvBtn1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                startActivity(
                                    Intent(mContext, OrderEvaluationActivity::class.java)
                                        .putExtra("id", result.data?.id.toString())
                                        .putExtra("orderno", result.data?.orderno.toString())
                                        .putExtra(
                                            "good_imgs",
                                            ("http://shop.example" + result.data?.goods_list?.get(
                                                0
                                            )?.img)
                                        )
                                )
                                mContext.overridePendingTransition(
                                    R.anim.move_right_in_activity,
                                    R.anim.move_left_out_activity
                                )
                            }
                        })
                        // The return action, offered again in this state, sends the same extras as
                        // the "2" branch.
                        tvBtn2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                startActivity(
                                    Intent(mContext, OrderReturnsActivity::class.java)
                                        .putExtra("id", result.data?.id.toString())
                                        .putExtra("orderno", result.data?.orderno.toString())
                                        .putExtra("orderprice", result.data?.total_amount.toString())
                                        .putExtra(
                                            "good_imgs",
                                            ("http://shop.example" + result.data?.goods_list?.get(
                                                0
                                            )?.img)
                                        )
                                )
                                mContext.overridePendingTransition(
                                    R.anim.move_right_in_activity,
                                    R.anim.move_left_out_activity
                                )
                            }
                        })
                    }
                    "5" -> {//完成
                        // Finished orders offer no actions, so both buttons are hidden.
                        tvStatus.text = "订单完成"
                        tvBtn1.visibility = View.GONE
                        tvBtn2.visibility = View.GONE
                    }
                    "9" -> {//关闭
                        // Closed orders, which is the state that action 1 sets, also offer no
                        // actions.
                        tvStatus.text = "订单关闭"
                        tvBtn1.visibility = View.GONE
                        tvBtn2.visibility = View.GONE
                    }
                    else -> {
                        tvStatus.text = "未知状态"
                        tvBtn1.visibility = View.GONE
                        tvBtn2.visibility = View.GONE
                    }
                }
                // A delivery_type of 1 shows the pickup contact and 2 shows the shipping address.
                // Any other value changes neither section, so both keep the visibility they have
                // in the layout.
                when (result.data?.delivery_type) {
                    1 -> {
                        llAddress.visibility = View.GONE
                        llMention.visibility = View.VISIBLE
                        tvDelivery.text = "自提"
                        etName.text = result.data?.extract?.pick_name.toString()
                        etPhone.text = result.data?.extract?.pick_tel.toString()

                    }
                    2 -> {
                        llAddress.visibility = View.VISIBLE
                        llMention.visibility = View.GONE
                        tvDelivery.text = "快递"
                        tvName.text = result.data?.address?.name.toString()
                        tvPhone.text = result.data?.address?.phone.toString()
                        // The region name and street address are joined with no separator; "A" and
                        // "B" give "AB". A null part shows as "null".
                        tvAddress.text =
                            result.data?.address?.sca_name.toString() + result.data?.address?.address.toString()

                    }
                }
                // Replaces the adapter's rows with the loaded goods. A null list cannot be cast to
                // MutableList, so this line requires goods_list to be present.
                mOrderDetailsAdapter.updateData(result.data?.goods_list as MutableList<OrderInfoEntity.DataBean.GoodsListBean>)
                // For three goods, this reads 共3件商品.
                tvNum.text = "共" + result.data?.goods_list?.size + "件商品"
                tvSpread.text = result.data?.return_money.toString()
                tvOrderNum.text = result.data?.orderno.toString()
                tvPrice.text = result.data?.total_amount.toString()
                tvTime.text = result.data?.add_time.toString()
                // An unmapped order_type leaves the title empty.
                tvTitle.text = when (result.data?.order_type) {
                    1 -> "金豆订单"
                    2 -> "银豆订单"
                    3 -> "示例贸易订单"
                    else -> ""
                }
                // Here pay_type is read as an Int; getOrderPay receives the same value as text, so
                // the codes 1 to 5 must match both mappings.
                tvPayType.text = when (result.data?.pay_type) {
                    1 -> "余额支付"
                    2 -> "支付宝支付"
                    3 -> "微信支付"
                    4 -> "微信+余额支付"
                    5 -> "支付宝+余额支付"
                    else -> ""
                }
                tvRemark.text = result.data?.remark.toString()
            }

            // On failure the views keep their layout defaults and the server message is shown.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Created on first use and reused for every later confirmation.
     */
    private var mBtnDialog: BtnDialog? = null
    /**
     * Shows a confirmation, and only when the user confirms does it run the action chosen by
     * itype. The id and payType are handed on as captured.
     */
    fun showTextDialog(text: String, id: String, payType: String, itype: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            // Declining needs no cleanup, because nothing has been sent yet.
            override fun onCancel() {
            }

            override fun onStart() {
                // Action 1 closes the order (status "9"), 2 starts payment and 5 confirms receipt
                // (status "4"). Any other itype does nothing after confirmation.
                when (itype) {
                    1 -> getOrderStatus(id, "9", "", "", ArrayList<String>())
                    2 -> getOrderPay(id, payType)
                    5 -> getOrderStatus(id, "4", "", "", ArrayList<String>())
                }
            }

        })
    }

    /**
     * 订单状态修改
     * orderId	订单ID
     * status 状态 ：9关闭  4待评价
     * content 评价内容
     * score 评分
     * imgs 图片集合
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        score: String,
        imgs: MutableList<String>
    ) {
        // Both callers pass an empty content, an empty score and an empty image list, so only the
        // status changes.
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(
            orderId,
            status,
            content,
            score,
            imgs,
            object : BaseCallback<CommonEntity> {
                // Posts the bus event before finishing, so it is sent even though this screen is
                // closing.
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    EventBus.getDefault().post(EventBean(90008, ""))
                    ActivityStackManager.instances.finish(this@OrderDetailsActivity)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }

    /**
     * Fetches payment data for the order, then branches on the payType text. For example, "3"
     * hands wxpay_data to WXPay, while "1" needs no further step.
     */
    fun getOrderPay(orderId: String, payType: String) {
        showLoadingProgress("正在支付")
        mPersonalModel.getOrderPay(orderId, object : BaseCallback<OrderPayEntity> {
            override fun onSuccess(result: OrderPayEntity) {
                cancelLoadingProgress()
                // A payType outside "1" to "5", such as "null", does nothing after the spinner
                // closes.
                when (payType) {
                    "1" -> {//余额支付
                        // Balance payment has no external step, so success is treated as final.
                        // Unlike the other success paths, it shows no toast.
                        EventBus.getDefault().post(EventBean(90008, ""))
                        ActivityStackManager.instances.finish(this@OrderDetailsActivity)
                    }
                    "2" -> {//支付宝支付
                        // Throws if the response has no data or no alipay_data. The same holds for
                        // wxpay_data in the WeChat branches.
                        AliPay(result.data?.alipay_data!!)
                    }
                    "3" -> {//微信支付
                        WXPay(result.data?.wxpay_data!!)
                    }
                    "4" -> {//微信+余额支付
                        WXPay(result.data?.wxpay_data!!)
                    }
                    "5" -> {//支付宝+余额支付
                        AliPay(result.data?.alipay_data!!)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Created the first time AliPay is called.
     */
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    /**
     * The parameter receives alipay_data from getOrderPay. Each listener callback closes the
     * spinner again, although getOrderPay has already closed it.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            // Only a success posts the bus event and closes the screen; after cancel or failure
            // the user stays on the order.
            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                EventBus.getDefault().post(EventBean(90008, ""))
                ActivityStackManager.instances.finish(this@OrderDetailsActivity)
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }

    /**
     * Created on first use with PayConfig.wxAppId.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    /**
     * No listener is passed, so this method does not react to the payment outcome itself.
     */
    fun WXPay(result: OrderPayEntity.DataBean.WxpayDataBean) {
        mWxPayHelper.wxPay(result)
    }

    /**
     * Only eventType 33 is acted on here, and it reads its outcome code from position. Any other
     * event, including the 90008 this screen posts, falls through.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> {
                // Only "0" closes the screen and re-posts 90008. The codes "-1" and "-2" only show
                // a message, and any other position is ignored.
                when (bean.position) {
                    "0" -> {//成功
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        EventBus.getDefault().post(EventBean(90008, ""))
                        // Inside onEvent, this is the activity itself, so no label is needed.
                        ActivityStackManager.instances.finish(this)
                    }
                    "-1" -> {//失败
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                    "-2" -> {//取消
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here stops the bus from delivering events to a destroyed activity and from
        // holding a reference to it.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
