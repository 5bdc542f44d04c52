/*
 * Generic envelope that Gson fills for every call; launchNet compares code against SUCCESS.
 */
package com.valdevik.app.core.network

/**
 * The server's answer: code SUCCESS carries data, any other code says what went wrong in msg.
 */
data class CommonData<T>(val code: Int, val msg: String, val data: T) {
    companion object {
        const val SUCCESS = 200
    }
}
