/*
 * Drives SortFragment, the activity's second fragment, through Robolectric. Every test first calls
 * start(), which launches MainActivity, keeps the fragment and posts an EventBean on EventBus. The
 * helpers look lists up by id in the fragment's view, read row titles, wait for the goods list to
 * show given titles, and pick the newest ProductDetailsDialog. With these, each test clicks rows
 * and checks selection, started intents, a toast and the cart count the server reports.
 */
package com.selretro.zhengkang.fragment

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zhengkang.MainActivity
import com.selretro.zhengkang.R
import com.selretro.zhengkang.ShopTest
import com.selretro.zhengkang.activity.ConfirmOrderActivity
import com.selretro.zhengkang.activity.ProductDetailsActivity
import com.selretro.zhengkang.activity.SearchActivity
import com.selretro.zhengkang.bean.CarGoodsEntity
import com.selretro.zhengkang.bean.CarNumEntity
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.dialog.ProductDetailsDialog
import com.selretro.zhengkang.imp.BaseCallback
import com.selretro.zhengkang.model.GoCarModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SortFragmentTest : ShopTest() {
    /**
     * Both fields are set only by start(), so each test must call it before any helper that reads
     * activity or sort.
     */
    private lateinit var activity: MainActivity
    private lateinit var sort: SortFragment

    private fun start() {
        activity = launch(MainActivity::class.java)
        // The fragment is found by its index, so the cast fails if SortFragment is not the second
        // fragment the activity holds.
        sort = activity.supportFragmentManager.fragments[1] as SortFragment
        EventBus.getDefault().post(EventBean(90007, ""))
    }

    /**
     * The list is looked up on every call rather than kept, so the helpers read whatever the
     * fragment's view holds at that moment.
     */
    private fun list(id: Int) = sort.requireView().findViewById<RecyclerView>(id)

    /**
     * Each row must contain a tvTitle, or reading its text throws a NullPointerException.
     */
    private fun titles(id: Int) = rows(list(id)).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    /**
     * The list must hold exactly as many items as titles are given, and each shown title must
     * start with the matching prefix, in order. For example, waitForGoods("赣南脐橙") holds only while
     * the list has one item and that row's title begins with 赣南脐橙.
     */
    private fun waitForGoods(vararg titles: String) = waitUntil {
        list(R.id.rvGoods).adapter!!.itemCount == titles.size && titles(R.id.rvGoods).zip(titles).all { (a, b) -> a.startsWith(b) }
    }

    /**
     * last throws NoSuchElementException until some ProductDetailsDialog has been shown, so
     * callers wait for one first.
     */
    private fun dialog() = ShadowDialog.getShownDialogs().last { it is ProductDetailsDialog } as ProductDetailsDialog

    @Test
    fun categoriesAndSubcategoriesChooseTheGoodsShown() {
        start()
        // Before any click, only the first category's two subcategories are listed.
        assertEquals(listOf("生鲜水果", "休闲零食", "酒水饮料", "个护清洁", "家居日用"), titles(R.id.categoryView))
        assertEquals(listOf("新鲜水果", "时令蔬菜"), titles(R.id.mRecyclerView))
        waitForGoods("赣南脐橙")

        // Clicking the second category must move the selection off the first row and replace the
        // goods with that category's goods.
        rows(list(R.id.categoryView))[1].performClick()
        waitUntil { rows(list(R.id.categoryView))[1].isSelected && !rows(list(R.id.categoryView))[0].isSelected }
        waitForGoods("每日坚果")

        rows(list(R.id.mRecyclerView))[1].performClick()
        // The whole selection pattern is compared, so exactly the second of the two subcategory
        // rows must be selected.
        waitUntil { rows(list(R.id.mRecyclerView)).map { it.isSelected } == listOf(false, true) }
        waitForGoods("手撕面包")
    }

    @Test
    fun goodsRowsAndSearchOpenTheirScreens() {
        start()
        waitForGoods("赣南脐橙")
        rows(list(R.id.rvGoods))[0].performClick()
        // The !! turns a missing started intent into a NullPointerException that fails the test.
        val intent = nextStarted(activity)!!
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("goodId"))
        // The search intent is read after the details intent has already been taken by
        // nextStarted, on the same launch.
        sort.requireView().findViewById<View>(R.id.rlSearch).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun addButtonChoosesASpecThenAddsToCartOrBuys() {
        start()
        waitForGoods("赣南脐橙")
        rows(list(R.id.rvGoods))[0].findViewById<View>(R.id.btnAdd).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is ProductDetailsDialog && it.isShowing } }
        // The RadioGroup is found by position as llSpec's second child, so a change to the dialog
        // layout breaks this cast.
        val group = dialog().findViewById<View>(R.id.llSpec).let { (it as android.view.ViewGroup).getChildAt(1) as RadioGroup }
        group.getChildAt(1).performClick()
        dialog().findViewById<View>(R.id.tvPlus).performClick()
        dialog().findViewById<View>(R.id.tvAddCart).performClick()
        waitForToast("加入购物车成功")
        var count = 0
        // The count is read back through GoCarModel rather than the UI, and errors are ignored, so
        // a failing request shows only as the wait below never reaching 4.
        GoCarModel().getCartCount(object : BaseCallback<CarNumEntity> {
            override fun onSuccess(result: CarNumEntity) { count = result.data }
            override fun onError(message: String) {}
        })
        // The expected 4 is the server's whole cart count, so it depends on the starting count as
        // well as on what this add sends.
        waitUntil { count == 4 }

        rows(list(R.id.rvGoods))[0].findViewById<View>(R.id.btnAdd).performClick()
        // dialog() now returns the newest ProductDetailsDialog, which is the one opened by this
        // second click.
        waitUntil { dialog().isShowing }
        dialog().findViewById<View>(R.id.tvBuy).performClick()
        val intent = nextStarted(activity)!!
        assertEquals(ConfirmOrderActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("typeS", 0))
        assertEquals("0", intent.getStringExtra("typeMall"))
        @Suppress("UNCHECKED_CAST")
        val item = (intent.getSerializableExtra("list") as List<CarGoodsEntity.DataBean.ListBean.goodsBean>).single()
        // num is 1 even though tvPlus was pressed on the earlier open, so the buy path must not
        // carry that count over.
        assertEquals(listOf("1", "5斤装", "1", "29.90"), listOf(item.good_id, item.spec, item.num, item.price))
    }
}
