// Stand-in for RxBus (com.eightbitlab.rxbus, served by no registry here): only the member this app
// calls.
package com.eightbitlab.rxbus

import java.io.Closeable

object Bus {
    private val subscriptions = HashMap<Any, MutableList<Closeable>>()

    /**
     * Ends every subscription that subscriber holds.
     */
    fun unregister(subscriber: Any) {
        // Nothing here ever adds to the map, so this closes nothing. RxBus disposes the
        // subscriptions that registerInBus stored for that subscriber.
        subscriptions.remove(subscriber)?.forEach { it.close() }
    }
}
