/*
 * Bottom sheet for choosing a product's spec and quantity before adding it to the cart or buying.
 * showView has to run before any tap. It stores the callback, picks the price, rebuilds one radio
 * group per spec group under llSpec and resets the quantity to 1. Both action buttons dismiss
 * first, then pass the joined spec text and the quantity; only onBuy also receives the price.
 */
package com.selretro.zhengkang.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zhengkang.R
import com.selretro.zhengkang.bean.ProductDetailsEntity

class ProductDetailsDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onAddShopCart(spec: String, num: String)
        fun onBuy(spec: String, num: String, price: String)
    }

    private var event: DialogEvent? = null
    /**
     * Current quantity, kept at 1 or more by setNum.
     */
    private var num = 1
    /**
     * Set by showView and passed to onBuy unchanged; empty when the product has no price for the
     * chosen type.
     */
    private var price = ""
    /**
     * Groups in the order they were added, so spec() concatenates values in spec group order.
     */
    private val groups = mutableListOf<RadioGroup>()
    private val tvNum: TextView
    private val llSpec: LinearLayout

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_product_details)
        // Full width with bottom gravity places the dialog along the bottom edge of the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        tvNum = findViewById(R.id.tvNum)
        llSpec = findViewById(R.id.llSpec)
        // Tapping minus at quantity 1 asks for 0, which setNum clamps back to 1.
        findViewById<TextView>(R.id.tvMinus).setOnClickListener { setNum(num - 1) }
        findViewById<TextView>(R.id.tvPlus).setOnClickListener { setNum(num + 1) }
        findViewById<TextView>(R.id.tvAddCart).setOnClickListener {
            dismiss()
            event?.onAddShopCart(spec(), num.toString())
        }
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {
            dismiss()
            event?.onBuy(spec(), num.toString(), price)
        }
    }

    private fun setNum(n: Int) {
        // Clamped at 1 with no upper bound: n = 0 or n = -3 both give 1.
        num = maxOf(1, n)
        tvNum.text = num.toString()
    }

    /**
     * Example: Color with Red checked and Size with L checked give RedL. A group with no checked
     * button adds an empty string.
     */
    private fun spec() = groups.joinToString("") {
        it.findViewById<RadioButton>(it.checkedRadioButtonId)?.text ?: ""
    }

    fun showView(type: Int, entity: ProductDetailsEntity, event: DialogEvent) {
        this.event = event
        val good = entity.data?.good_info
        // A type of 2 selects seckill_price; any other type selects price. A null result becomes
        // empty, so the label shows only the yuan sign.
        price = (if (type == 2) good?.seckill_price else good?.price) ?: ""
        // A null img sends null to Glide instead of a URL made of the bare host prefix.
        Glide.with(context).load(good?.img?.let { "http://shop.example$it" })
            .into(findViewById<ImageView>(R.id.ivImg))
        findViewById<TextView>(R.id.tvTitle).text = good?.title ?: ""
        findViewById<TextView>(R.id.tvPrice).text = "¥$price"
        // Clearing both views and groups stops a reused dialog from adding the previous product's
        // specs to spec().
        llSpec.removeAllViews()
        groups.clear()
        good?.spec?.spec?.forEach { g ->
            llSpec.addView(TextView(context).apply {
                text = g.name ?: ""
                setTextColor(Color.parseColor("#333333"))
                setPadding(0, 24, 0, 8)
            })
            val rg = RadioGroup(context).apply { orientation = RadioGroup.HORIZONTAL }
            g.value?.forEach { v ->
                rg.addView(RadioButton(context).apply {
                    // RadioGroup.check and checkedRadioButtonId work by id, so each button needs
                    // an id unique in the hierarchy.
                    id = View.generateViewId()
                    text = v
                    setTextColor(Color.parseColor("#333333"))
                })
            }
            // Pre-checks each group's first value, so spec() gives a full string with no taps. A
            // group with no values stays unchecked.
            if (rg.childCount > 0) rg.check(rg.getChildAt(0).id)
            llSpec.addView(rg)
            groups.add(rg)
        }
        // Every showing starts again at quantity 1, whatever the last dialog left.
        setNum(1)
        show()
    }
}
