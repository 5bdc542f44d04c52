/*
 * Runs the idle timer as a single Runnable on a main-looper Handler. startTimer is called by the
 * host and by every touch dispatched through the layout, and each call cancels and reposts the
 * task.
 */
package com.valdevik.app.core.saver

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * Holds a kiosk page and tells its listener once the page has gone untouched for TIME_OUT ms after
 * startTimer. Each touch starts the count again; it stops while the page is not shown.
 */
class TimeOutExitLinearLayout(context: Context) : LinearLayout(context) {

    private var listener: OnTimeOutChanageListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeOutTask = Runnable { listener?.timeOut() }

    fun startTimer() {
        // Removing the task first keeps at most one pending, so the count always runs from the
        // latest call.
        handler.removeCallbacks(timeOutTask)
        handler.postDelayed(timeOutTask, TIME_OUT)
    }

    fun setOnTimeOutChanageListener(listener: OnTimeOutChanageListener) {
        this.listener = listener
    }

    /**
     * Every event of a gesture, moves included, restarts the count before the children see it, so
     * even a touch a child consumes counts.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        startTimer()
        return super.dispatchTouchEvent(ev)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Becoming visible again does not restart the count; the host must call startTimer for
        // that.
        if (visibility != VISIBLE) {
            handler.removeCallbacks(timeOutTask)
        }
    }

    interface OnTimeOutChanageListener {
        fun timeOut()
    }

    companion object {
        const val TIME_OUT = 60_000L
    }
}
