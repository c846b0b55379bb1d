/*
 * Opens OrderDetailsActivity on seed orders by id and checks what each status shows. It then
 * drives pay, cancel, receipt, return, evaluation and the WeChat result event against the server.
 * After an action the order is reopened through status, which reads the state the server kept.
 */
package com.selretro.zhengkang.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selretro.zhengkang.*
import com.selretro.zhengkang.bean.EventBean
import kotlinx.android.synthetic.main.activity_order_details.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.*

class OrderDetailsActivityTest : ShopTest() {
    // A filled tvStatus shows the order has loaded; wait = false is for ids the server rejects,
    // whose status stays empty.
    private fun open(id: String, wait: Boolean = true) = launch(
        OrderDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity::class.java).putExtra("id", id)
    ).also { a -> if (wait) waitUntil { a.tvStatus.text.isNotEmpty() } }

    // Hidden views are dropped before the cast, so each expected line lists only what is shown.
    // For order 1 the line has no part for llAddress, so that view must be hidden there, while
    // order 2 asserts it is shown.
    private fun texts(vararg v: View) = v.filter { it.isShown }.joinToString(" ") { (it as TextView).text }

    private fun View.t(id: Int) = findViewById<View>(id)

    private fun status(id: String) = open(id).tvStatus.text.toString()

    // Each action first opens a dialog, and its tvConfirm commits the action.
    private fun confirm(button: View) {
        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
    }

    private fun started(a: OrderDetailsActivity, button: View): String {
        button.performClick()
        val i = nextStarted(a)!!
        // A missing extra shows up as its own key, so "orderprice" in an expected line means that
        // screen got no price.
        return listOf(i.component!!.shortClassName, "id", "orderno", "orderprice", "good_imgs").joinToString(" ") { i.getStringExtra(it) ?: it }
    }

    @Test
    fun loadShowsStatusButtonsDeliveryAndGoods() {
        mapOf(
            "3" to "银豆订单 微信支付 自提 待付款 立即支付 取消订单",
            "5" to "金豆订单 微信+余额支付 快递 待发货 退货",
            "6" to "示例贸易订单 支付宝支付 快递 待收货 确认收货",
            "7" to "金豆订单 余额支付 自提 待评价 去评价 退货",
            "8" to "金豆订单 支付宝+余额支付 快递 订单完成",
            "9" to "金豆订单 微信支付 自提 订单关闭"
        ).forEach { (id, line) ->
            val a = open(id)
            assertEquals(id, line, texts(a.tvTitle, a.tvPayType, a.tvDelivery, a.tvStatus, a.tvBtn1, a.tvBtn2))
        }

        val p = open("1")
        assertEquals("王芳 13800138001 共1件商品 59.80", texts(p.llAddress, p.etName, p.etPhone, p.tvNum, p.tvPrice))
        val row = rows(p.mRecyclerView).single()
        assertEquals("赣南脐橙 5斤装 5斤装 x2", texts(row.t(R.id.tvTitle), row.t(R.id.tvSpec), row.t(R.id.tvGoodsNum)))

        val e = open("2")
        assertEquals("李强 13900139002 广东省 广州市 天河区体育西路103号", texts(e.llMention, e.tvName, e.tvPhone, e.tvAddress))
        assertTrue(e.llAddress.isShown)

        val x = open("99", false)
        waitForToast("订单不存在")
        assertEquals("", x.tvStatus.text)
    }

    @Test
    fun payByBalanceAlipayAndTooLittleMoney() {
        val a = open("1")
        confirm(a.tvBtn1)
        // A successful balance payment finishes the screen, and the server moves order 1 on to the
        // status checked next.
        waitUntil { a.isFinishing }
        assertEquals("待发货", status("1"))

        val b = open("4")
        confirm(b.tvBtn1)
        waitForToast("余额不足")
        val c = open("2")
        confirm(c.tvBtn1)
        waitForToast("支付失败")
        assertFalse(b.isFinishing || c.isFinishing)
    }

    @Test
    fun cancelAndConfirmReceiptChangeTheOrderAndClose() {
        val a = open("1")
        // stale loads order 1 before the cancel. Its later cancel reaches a server that has
        // already closed the order, so it shows the server's refusal message.
        val stale = open("1")
        confirm(a.tvBtn2)
        waitForToast("订单已取消")
        assertTrue(a.isFinishing)
        assertEquals("订单关闭", status("1"))
        confirm(stale.tvBtn2)
        waitForToast("当前状态不能进行该操作")
        assertFalse(stale.isFinishing)

        val r = open("6")
        confirm(r.tvBtn1)
        waitForToast("确认收货成功")
        assertTrue(r.isFinishing)
        assertEquals("待评价", status("6"))
    }

    @Test
    fun returnEvaluateAndBack() {
        val img = "http://shop.example/uploads/goods/"
        val a = open("5")
        // Button roles follow the status lines above: order 5's tvBtn1 is its return button, order
        // 7's tvBtn1 evaluates and its tvBtn2 returns.
        assertEquals(".activity.OrderReturnsActivity 5 ZK2024051010005 49.00 ${img}6.jpg", started(a, a.tvBtn1))
        val b = open("7")
        assertEquals(".activity.OrderReturnsActivity 7 ZK2024050510007 19.80 ${img}2.jpg", started(b, b.tvBtn2))
        assertEquals(".activity.OrderEvaluationActivity 7 ZK2024050510007 orderprice ${img}2.jpg", started(b, b.tvBtn1))
        b.ivReturn.performClick()
        assertTrue(b.isFinishing)
    }

    @Test
    fun wechatPayResultEvent() {
        val a = open("3")
        // Each code is posted as the same event WXPayEntryActivity sends. The toast is checked
        // right after the post; failure and cancel leave the screen open, and only code 0 finishes
        // it.
        for ((code, toast) in listOf("-1" to "支付失败", "-2" to "用户取消支付", "0" to "支付成功")) {
            assertFalse(a.isFinishing)
            EventBus.getDefault().post(EventBean(33, code))
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        assertTrue(a.isFinishing)
    }
}
