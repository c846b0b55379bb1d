/*
 * Shows a remaining time that counts down once per whole second on the main thread. setTimes sets
 * and shows the amount. beginRun fixes the end time on the elapsed-realtime clock, and update
 * reschedules itself until zero. Detaching only drops the pending tick; running stays set, so
 * reattaching resumes toward the same end.
 */
package com.selretro.zhengkang.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class CountdownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var leftMs = 0L
    private var endAt = 0L
    private var running = false
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = Runnable { update() }

    fun setTimes(ms: Long): CountdownTextView {
        stop()
        leftMs = maxOf(0L, ms)
        show(leftMs)
        return this
    }

    fun beginRun() {
        stop()
        endAt = SystemClock.elapsedRealtime() + leftMs
        running = true
        update()
    }

    private fun update() {
        ticker.removeCallbacks(tick)
        leftMs = maxOf(0L, endAt - SystemClock.elapsedRealtime())
        show(leftMs)
        // The next tick lands when the shown second changes. At 2500 ms left the display reads 3
        // s, and the delay is 2499 % 1000 + 1 = 500 ms.
        if (leftMs == 0L) running = false
        else ticker.postDelayed(tick, (leftMs - 1) % 1000 + 1)
    }

    private fun show(ms: Long) {
        val total = (ms + 999) / 1000
        val days = total / 86400
        val hms = String.format(Locale.US, "%02d:%02d:%02d", total % 86400 / 3600, total % 3600 / 60, total % 60)
        text = if (days > 0) "剩余${days}天 $hms" else "剩余 $hms"
    }

    private fun stop() {
        running = false
        ticker.removeCallbacks(tick)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) update()
    }

    override fun onDetachedFromWindow() {
        ticker.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
