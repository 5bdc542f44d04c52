/*
 * Registers one broadcast receiver for screen on, screen off and user present, and forwards each
 * broadcast to the current listener. Every requestScreenStateUpdate must be paired with a
 * stopScreenStateUpdate on the same context.
 */
package com.valdevik.app.core.saver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Turns the system's screen broadcasts into calls of a ScreenStateListener.
 */
class ScreenObserver(private val context: Context) {

    private var listener: ScreenStateListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> listener?.onScreenOn()
                Intent.ACTION_SCREEN_OFF -> listener?.onScreenOff()
                Intent.ACTION_USER_PRESENT -> listener?.onUserPresent()
            }
        }
    }

    fun requestScreenStateUpdate(listener: ScreenStateListener) {
        // Registers only while no listener is set, so a second request just swaps the listener
        // instead of registering the receiver twice.
        if (this.listener == null) {
            val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_USER_PRESENT)
            context.registerReceiver(receiver, filter)
        }
        this.listener = listener
    }

    fun stopScreenStateUpdate() {
        // The null check keeps a second stop from unregistering a receiver that is no longer
        // registered, which would throw.
        if (listener != null) {
            context.unregisterReceiver(receiver)
            listener = null
        }
    }

    interface ScreenStateListener {
        fun onUserPresent()
        fun onScreenOn()
        fun onScreenOff()
    }
}
