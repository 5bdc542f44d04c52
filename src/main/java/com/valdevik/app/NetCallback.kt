/*
 * Lets a caller of launchNet act on a successful answer's data.
 */
package com.valdevik.app

/**
 * What a page does with the data of a successful answer (see launchNet).
 */
abstract class NetCallback<T> {
    abstract fun onSuccess(result: T)
}
