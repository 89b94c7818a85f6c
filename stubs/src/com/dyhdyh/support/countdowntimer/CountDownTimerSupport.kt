// Stands in for CountDownTimerSupport: a countdown ticking on the main thread, with start, stop and reset.
package com.dyhdyh.support.countdowntimer

import android.os.Handler
import android.os.Looper

interface OnCountDownTimerListener {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}

class CountDownTimerSupport(private val millisInFuture: Long, private val countDownInterval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var left = millisInFuture
    private var running = false
    private var listener: OnCountDownTimerListener? = null

    /** Ticks at once with the time left, then every interval; finishes when none is left. */
    private val tick = object : Runnable {
        override fun run() {
            if (left <= 0) {
                running = false
                left = millisInFuture
                listener?.onFinish()
            } else {
                listener?.onTick(left)
                left -= countDownInterval
                handler.postDelayed(this, countDownInterval)
            }
        }
    }

    fun setOnCountDownTimerListener(l: OnCountDownTimerListener?) {
        listener = l
    }

    fun start() {
        if (running) return
        running = true
        handler.post(tick)
    }

    /** Stops ticking; the time left is kept. */
    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    /** Stops and starts the next countdown from the full time. */
    fun reset() {
        stop()
        left = millisInFuture
    }
}
