// Stand-in for the QBadgeView library (not served by any registry): a small red number badge over a view.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

class QBadgeView(context: Context) : TextView(context) {
    private val bg = GradientDrawable().apply { setColor(Color.RED) }

    init {
        val d = resources.displayMetrics.density
        bg.cornerRadius = 9 * d
        background = bg
        setTextColor(Color.WHITE)
        textSize = 10f
        gravity = Gravity.CENTER
        minWidth = (18 * d).toInt()
        minHeight = (18 * d).toInt()
        setPadding((4 * d).toInt(), 0, (4 * d).toInt(), 0)
        visibility = View.GONE
    }

    fun setBadgeBackgroundColor(color: Int): QBadgeView = apply { bg.setColor(color) }

    fun bindTarget(view: View): QBadgeView {
        (parent as? ViewGroup)?.removeView(this)
        val host = view as? ViewGroup ?: view.parent as? ViewGroup ?: return this
        val w = ViewGroup.LayoutParams.WRAP_CONTENT
        val lp = when (host) {
            is FrameLayout -> FrameLayout.LayoutParams(w, w, Gravity.TOP or Gravity.END)
            is RelativeLayout -> RelativeLayout.LayoutParams(w, w).apply {
                if (host === view) {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                } else {
                    addRule(RelativeLayout.ALIGN_TOP, view.id)
                    addRule(RelativeLayout.ALIGN_END, view.id)
                }
            }
            else -> ViewGroup.LayoutParams(w, w)
        }
        host.addView(this, lp)
        return this
    }

    /**
     * This stub shows any nonzero number as plain digits, unlike QBadgeView, which shows a dot for
     * negative numbers and 99+ above 99 by default.
     */
    fun setBadgeNumber(badgeNumber: Int): QBadgeView = apply {
        text = badgeNumber.toString()
        visibility = if (badgeNumber == 0) View.GONE else View.VISIBLE
    }
}
