/*
 * Holds the device mode as a mutable global; tests set it and reset it.
 */
package com.valdevik.app.core

object Initial {
    /**
     * 0 on a phone, 1 on a kiosk, where an idle page gives way to the screen saver.
     */
    @JvmField
    var deviceType = 0
}
