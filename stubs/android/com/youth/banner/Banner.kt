// Stand-in for the youth Banner library (not served by any registry): an auto-playing image carousel.
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var loader: ImageLoader? = null
    private var images: List<*> = emptyList<Any>()
    private var autoPlay = true
    private var delay = 2000
    private var indicatorGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    private val pages = ArrayList<ImageView>()
    private var current = 0
    private val ticker = Handler(Looper.getMainLooper())
    private val indicator = TextView(context).apply {
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
        textSize = 12f
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }
    private val next = object : Runnable {
        override fun run() {
            if (pages.size > 1) {
                show((current + 1) % pages.size)
                ticker.postDelayed(this, delay.toLong())
            }
        }
    }

    /**
     * This stub ignores the style and always shows a number indicator such as 2/3, unlike the
     * youth Banner, where the style chooses the indicator kind.
     */
    fun setBannerStyle(style: Int): Banner = this
    fun setImageLoader(imageLoader: ImageLoader): Banner = apply { loader = imageLoader }
    fun setImages(imageUrls: List<*>): Banner = apply { images = ArrayList(imageUrls) }
    /**
     * This stub ignores the transition: pages switch by visibility with no animation or swiping,
     * unlike the youth Banner's animated, swipeable pages.
     */
    fun setBannerAnimation(transformer: Transformer): Banner = this
    fun isAutoPlay(isAutoPlay: Boolean): Banner = apply { autoPlay = isAutoPlay }
    fun setDelayTime(delayTime: Int): Banner = apply { delay = delayTime }
    fun setIndicatorGravity(type: Int): Banner = apply {
        indicatorGravity = Gravity.BOTTOM or when (type) {
            5 -> Gravity.START
            7 -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
    }

    fun start(): Banner {
        ticker.removeCallbacks(next)
        removeAllViews()
        pages.clear()
        val l = loader
        for (path in images) {
            if (l == null || path == null) continue
            val iv = l.createImageView(context)
            l.displayImage(context, path, iv)
            pages.add(iv)
            addView(iv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, indicatorGravity))
        show(0)
        schedule()
        return this
    }

    private fun show(index: Int) {
        current = index
        pages.forEachIndexed { i, v -> v.visibility = if (i == index) View.VISIBLE else View.GONE }
        indicator.text = if (pages.isEmpty()) "" else "${index + 1}/${pages.size}"
        indicator.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
    }

    private fun schedule() {
        ticker.removeCallbacks(next)
        if (autoPlay && pages.size > 1) ticker.postDelayed(next, delay.toLong())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        ticker.removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
