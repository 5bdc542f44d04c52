/*
 * Full-screen black page with the screen_saver text in white, built in code without a layout.
 */
package com.valdevik.app.core.saver

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valdevik.app.core.R

/**
 * The kiosk's screen saver: a dark page that a touch closes.
 */
class ScreenSaverActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = TextView(this)
        view.setText(R.string.screen_saver)
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.BLACK)
        setContentView(view)
    }

    /**
     * Returns true for every event, so nothing behind the page reacts to the touch that closes it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the down event finishes the page; the rest of that gesture is swallowed as well.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            finish()
        }
        return true
    }
}
