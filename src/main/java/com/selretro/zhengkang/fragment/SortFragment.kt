/*
 * Shows a three-level shop browser: a vertical list of category titles, a horizontal row of the
 * selected category's sub-entries, and a vertical goods list for the selected sub-entry.
 * getShopCate fills sortList and the title list, then selects the first category. Choosing a
 * category, by a tap or by an EventBus event of type 90011, reloads the sub-entry row and fetches
 * goods for its first entry through getGoodsList. Tapping a goods row opens its detail screen,
 * while its add button fetches details and opens a reused spec dialog that either adds to the cart
 * or goes straight to order confirmation. bindEvent registers with EventBus and onDestroy
 * unregisters, and each HomeModel request shows a loading indicator that both callbacks cancel.
 */
package com.selretro.zhengkang.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zhengkang.BaseAppFragment
import com.selretro.zhengkang.R
import com.selretro.zhengkang.activity.ConfirmOrderActivity
import com.selretro.zhengkang.activity.ProductDetailsActivity
import com.selretro.zhengkang.activity.SearchActivity
import com.selretro.zhengkang.adapter.CategoryProductAdapter
import com.selretro.zhengkang.adapter.SortTwoAdapter
import com.selretro.zhengkang.adapter.ThreeGoodsAdapter
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.CarGoodsEntity
import com.selretro.zhengkang.bean.CommonEntity
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.bean.ProductDetailsEntity
import com.selretro.zhengkang.bean.SortEntity
import com.selretro.zhengkang.bean.ThirdLvGoodsListEntity
import com.selretro.zhengkang.dialog.ProductDetailsDialog
import com.selretro.zhengkang.imp.BaseCallback
import com.selretro.zhengkang.model.HomeModel
import com.selretro.zhengkang.tools.EasyToast
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_sort.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SortFragment : BaseAppFragment() {
    private lateinit var categoryAdapter: CategoryProductAdapter
    private lateinit var sortTwoAdapter: SortTwoAdapter
    private lateinit var threeGoodsAdapter: ThreeGoodsAdapter
    /**
     * Created on the first showDialog call and then reused for every later product.
     */
    private var productDetailsDialog: ProductDetailsDialog? = null

    val mHomeModel = HomeModel()
    /**
     * Holds the last category response; category row positions and event positions index into this
     * list, because the title list is built from it in the same order.
     */
    var sortList = mutableListOf<SortEntity.DataBean>()
    override fun bindEvent() {
        EventBus.getDefault().register(this)
        rlSearch.setOnClickListener {
            startActivity(
                Intent(mContext, SearchActivity::class.java)
            )
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        categoryAdapter =
            CategoryProductAdapter(mContext, mutableListOf(), R.layout.adapter_category_view)
        categoryView.layoutManager = LinearLayoutManager(mContext)
        categoryView.adapter = categoryAdapter
        // The listener uses sortTwoAdapter, which is assigned further down; this works because the
        // listener only runs on a tap, after bindEvent has finished.
        categoryAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                categoryAdapter.checkCategoryWithRefresh(position)
                // Replaces the sub-entry row with the tapped category's entries, then loads goods
                // only for the first entry, so a category with no sub-entries leaves the goods
                // list showing its previous items.
                sortTwoAdapter.updateListData(sortList[position].junior as MutableList<SortEntity.DataBean.JuniorBean>)
                if (sortList[position].junior!!.isNotEmpty()) {
                    getGoodsList(sortList[position].junior?.get(0)?.id.toString())
                }
            }

        })
        sortTwoAdapter = SortTwoAdapter(mContext, mutableListOf(), R.layout.adapter_sort_two)
        sortTwoAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Marks the tapped sub-entry in the row, then reloads goods for that entry's id.
                sortTwoAdapter.checkWithRefresh(position)
                val juniorBean = sortTwoAdapter.getItem(position)
                getGoodsList(juniorBean.id.toString())
            }

        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        // Sub-entries scroll sideways; a zero change duration makes a refreshed highlight switch
        // at once instead of animating.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = sortTwoAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator?.changeDuration = 0

        threeGoodsAdapter = ThreeGoodsAdapter(mContext, mutableListOf(), R.layout.adapter_three_goods)
        threeGoodsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val goodsListBean = threeGoodsAdapter.getItem(position)
                // The detail screen is opened with the goods id as a string plus fixed limit and
                // type extras.
                startActivity(Intent(mContext, ProductDetailsActivity::class.java).putExtra("goodId",goodsListBean.id.toString()).putExtra("limit",0).putExtra("type",1))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        threeGoodsAdapter.setOnItemBtnClickListener(object : ThreeGoodsAdapter.BtnClickListener {
            override fun onItemClickAdd(v: View, position: Int) {
                val goodsListBean = threeGoodsAdapter.getItem(position)
                // The add button does not add directly; it fetches details first so the user can
                // pick spec and quantity in the dialog.
                getProductDetails(goodsListBean.id.toString())
            }

        })
        rvGoods.layoutManager = LinearLayoutManager(mContext)
        rvGoods.adapter = threeGoodsAdapter
        rvGoods.isNestedScrollingEnabled = false
        rvGoods.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getShopCate("3")
    }

    //获取分类
    fun getShopCate(shopType: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getShopCate(shopType, object : BaseCallback<SortEntity> {
            override fun onSuccess(t: SortEntity) {
                cancelLoadingProgress()
                // sortList is replaced as a whole, so later positions refer to this response.
                sortList = t.data as MutableList<SortEntity.DataBean>
                val categoryList = mutableListOf<String>()
                for (i in sortList) {
                    categoryList.add(i.title!!)
                }
                categoryAdapter.updateData(categoryList)
                // Example: with three categories where the first has sub-entries A and B, the row
                // shows A and B and goods for A are fetched; with no categories the row is emptied
                // and the goods list keeps its old contents.
                if (sortList.size > 0) {
                    sortTwoAdapter.updateListData(sortList[0].junior as MutableList<SortEntity.DataBean.JuniorBean>)
                    if (sortList[0].junior!!.isNotEmpty()) {
                        getGoodsList(sortList[0].junior?.get(0)?.id.toString())
                    }
                } else {
                    sortTwoAdapter.updateListData(mutableListOf())

                }

            }

            override fun onError(content: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(content)
            }

        })
    }

    //获取商品列表
    fun getGoodsList(cateId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getGoodsList("", cateId, object : BaseCallback<ThirdLvGoodsListEntity> {
            override fun onSuccess(t: ThirdLvGoodsListEntity) {
                cancelLoadingProgress()
                // Each successful call replaces the goods list with the response's goods_list; on
                // failure the old items stay and the error text is shown.
                threeGoodsAdapter.updateData(t.data?.goods_list as MutableList<ThirdLvGoodsListEntity.DataBean.GoodsListBean>)
            }

            override fun onError(content: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(content)
            }

        })
    }

    /**
     * Set by getProductDetails and read by onBuy, so they reflect the last successful detail
     * fetch.
     */
    var sGoodId = ""
    var img = ""

    //获取商品详情
    fun getProductDetails(goodId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getProductDetails(goodId, 1, object : BaseCallback<ProductDetailsEntity> {
            override fun onSuccess(t: ProductDetailsEntity) {
                cancelLoadingProgress()
                sGoodId = t.data?.good_info?.id.toString()
                img = t.data?.good_info?.img.toString()
                // good_type selects the dialog's mode and is also forwarded as "type" to order
                // confirmation in onBuy.
                showDialog(t.data?.good_info?.good_type!!, t)

            }

            override fun onError(content: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(content)
            }

        })
    }

    //选择规格时的弹框
    fun showDialog(type: Int, mProductDetailsEntity: ProductDetailsEntity) {
        if (productDetailsDialog == null) {
            productDetailsDialog = ProductDetailsDialog(mContext)
        }
        productDetailsDialog.apply {
            this?.showView(type,mProductDetailsEntity,object : ProductDetailsDialog.DialogEvent {
                override fun onAddShopCart(spec: String, num: String) {
                    // Adding to the cart takes the id from the entity passed into this call, while
                    // onBuy uses the sGoodId field.
                    getAddMyCart(mProductDetailsEntity.data?.good_info?.id.toString(), num, spec)
                }

                override fun onBuy(spec: String, num: String, price: String) {
                    // Buying skips the cart: a one-item list holding id, image, spec, quantity and
                    // price, with the other fields null and the flag false, is sent as a
                    // Serializable extra along with fixed typeS and typeMall values.
                    val list = mutableListOf<CarGoodsEntity.DataBean.ListBean.goodsBean>()
                    list.add(
                            CarGoodsEntity.DataBean.ListBean.goodsBean(
                                    null,
                                    null,
                                    sGoodId,
                                    img,
                                    spec,
                                    num,
                                    false,
                                    null,
                                    null,
                                    null,
                                    price,
                                    null
                            )
                    )
                    startActivity(Intent(mContext, ConfirmOrderActivity::class.java).putExtra("typeS",1).putExtra("typeMall","0").putExtra("type",type).putExtra("list", list as Serializable))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

                }
            })
        }
    }

    //加入购物车
    fun getAddMyCart(goodId: String, num: String, spec: String) {
        showLoadingProgress("正在加入")

        mHomeModel.getAddMyCart(goodId, num, spec, object : BaseCallback<CommonEntity> {
            override fun onSuccess(t: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(t.msg)
                // After a successful add, event type 90005 is posted for other EventBus
                // subscribers; this fragment itself only handles 90011.
                EventBus.getDefault().post(EventBean(90005, ""))
            }

            override fun onError(content: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(content)
            }

        })

    }

    /**
     * EventBus calls this for each posted EventBean; type 90011 carries a category index as a
     * string in position, and an empty position is ignored. Example: position "2" selects the
     * third category and loads goods for its first sub-entry, the same steps as a tap.
     */
    @Subscribe()
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 90011) {
            if (!TextUtils.isEmpty(bean.position)){
                val position = bean.position!!.toInt()
                categoryAdapter.checkCategoryWithRefresh(position)
                sortTwoAdapter.updateListData(sortList[position].junior as MutableList<SortEntity.DataBean.JuniorBean>)
                if (sortList[position].junior!!.isNotEmpty()) {
                    getGoodsList(sortList[position].junior?.get(0)?.id.toString())
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in bindEvent.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns the layout resource for the base class to inflate.
     */
    override fun initView(): Int = R.layout.fragment_sort
}
