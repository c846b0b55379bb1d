/*
 * Opens ProductDetailsActivity for seed goods and checks the loaded fields and favourite saving.
 * It also covers the cart and buy dialogs, sharing, the cart link, the phone and back. Settings go
 * into the same zhengkang preferences file that SharedPreferencesManager reads, and server answers
 * are awaited through the base helpers.
 */
package com.selretro.zhengkang.activity

import android.Manifest.permission.*
import android.content.Intent
import android.content.Intent.*
import android.view.View
import android.widget.*
import com.selretro.zhengkang.*
import com.selretro.zhengkang.bean.CarGoodsEntity.DataBean.ListBean.goodsBean
import kotlinx.android.synthetic.main.activity_product_details.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class ProductDetailsActivityTest : ShopTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    // Mode 0 is Context.MODE_PRIVATE.
    private fun prefs() = app.getSharedPreferences("zhengkang", 0).edit()

    // Loading is done once llMain is shown and tvCoupon has text; wait = false suits unknown ids,
    // for which llMain stays hidden.
    private fun open(id: String, type: Int = 1, limit: Long = 0, wait: Boolean = true) = launch(
        ProductDetailsActivity::class.java,
        Intent(app, ProductDetailsActivity::class.java).putExtra("goodId", id).putExtra("type", type).putExtra("limit", limit)
    ).also { a -> if (wait) waitUntil { a.llMain.isShown && a.tvCoupon.text.isNotEmpty() } }

    // Unlike the order test, visibility is not filtered here, so every view's text counts.
    private fun texts(vararg v: TextView) = v.joinToString(" ") { it.text }

    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    // peek leaves the intent queued, so waiting does not consume it; nextStarted then takes it.
    private fun started(a: ProductDetailsActivity) =
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }.let { nextStarted(a)!! }

    @Test
    fun loadBranchesOnTypeSpecsAndLimit() {
        // These two settings build the delivery line: 99 and 8 appear in tvDelivery as the
        // threshold and the postage.
        prefs().putString("order_satisfy_num", "99").putString("order_postage", "8").commit()
        val a = open("1")
        assertEquals(2, (0 until a.bannerCount.childCount).count { a.bannerCount.getChildAt(it) is ImageView })
        assertEquals(
            "赣南脐橙 5斤装 已售1268 29.90 示例优选天河店 5斤装 满99包邮,不足另付邮费8元 满100减10 2",
            texts(a.tvGoodsName, a.tvSaleNum, a.tvGoodsPrice, a.tvShopTitle, a.tvGuide, a.tvDelivery, a.tvCoupon, a.mQBadgeView)
        )
        assertFalse(a.cbFavorite.isChecked)
        assertFalse(a.rlAdd.isShown || a.tvLimit.isShown)

        // Type 2 with a limit of 90_000 switches to the other price and guide and shows tvLimit;
        // this seed good is already a favourite.
        val b = open("3", 2, 90_000)
        assertEquals("69.00 原味袋装", texts(b.tvGoodsPrice, b.tvGuide))
        assertTrue(b.cbFavorite.isChecked)
        assertTrue(b.tvLimit.isShown)

        val c = open("99", wait = false)
        waitForToast("商品不存在")
        assertFalse(c.llMain.isShown)
    }

    @Test
    fun favouriteIsSavedAndRevertsOnFailure() {
        val a = open("1")
        a.cbFavorite.performClick()
        // The click shows a dialog while the save runs, and its closing marks the answer; a fresh
        // screen then reads the saved state back.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(open("1").cbFavorite.isChecked)
        // With the server stopped the request fails through Api.onFailure, and the checkbox has to
        // return to checked.
        server.stop()
        a.cbFavorite.performClick()
        waitForToast("网络连接失败")
        assertTrue(a.cbFavorite.isChecked)
    }

    @Test
    fun addToCartRefreshesBadgeAndBuyOpensConfirmOrder() {
        val a = open("4")
        assertTrue(a.rlAdd.isShown)
        a.rlAdd.performClick()
        // There is one tvPlus tap before adding; the badge then reloads from the server's cart
        // count.
        click(R.id.tvPlus)
        click(R.id.tvAddCart)
        waitForToast("加入购物车成功")
        waitUntil { a.mQBadgeView.text == "4" }

        a.rlBuy.performClick()
        click(R.id.tvPlus)
        (ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.llSpec).getChildAt(1) as RadioGroup).getChildAt(1).performClick()
        click(R.id.tvBuy)
        val i = started(a)
        assertEquals(ConfirmOrderActivity::class.java.name, i.component!!.className)
        // The extras keep their own types: typeS and type are Ints, and typeMall is a String.
        assertEquals(listOf(1, "0", 3), listOf("typeS", "typeMall", "type").map { i.extras!!.get(it) })
        val g = (i.getSerializableExtra("list") as List<*>).single() as goodsBean
        // num is 2 after the single tvPlus tap in this dialog.
        assertEquals("4 /uploads/goods/4.jpg 红豆 2 19.90", g.run { "$good_id $img $spec $num $price" })
    }

    @Test
    fun shareCartPhoneAndReturn() {
        val perms = arrayOf(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE)
        val a = open("1")
        a.ivShare.performClick()
        // Without the permissions, the first tap starts something other than a chooser and
        // requests all four permissions; the share chooser opens only after they are granted.
        assertNotEquals(ACTION_CHOOSER, started(a).action)
        assertArrayEquals(perms, shadowOf(a).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(*perms)
        a.ivShare.performClick()
        val chooser = started(a)
        assertEquals(ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(EXTRA_INTENT)!!.getStringExtra(EXTRA_TEXT)!!
        assertTrue("https://mall.example/register?code=ZK8821" in text)

        a.rlGoCar.performClick()
        assertEquals(GoCarActivity::class.java.name, nextStarted(a)!!.component!!.className)
        a.rlPhone.performClick()
        assertEquals("客服电话未设置", ShadowToast.getTextOfLatestToast())
        // The number is read from the preferences on each tap, so setting it after launch is
        // enough.
        prefs().putString("phone", "4008001234").commit()
        a.rlPhone.performClick()
        val dial = nextStarted(a)!!
        assertEquals(ACTION_DIAL to "tel:4008001234", dial.action to dial.dataString)
        a.ivReturn.performClick()
        assertTrue(a.isFinishing)
    }
}
