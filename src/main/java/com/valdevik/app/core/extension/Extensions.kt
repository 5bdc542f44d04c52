/*
 * Holds the helpers that pages run network calls and UI work through. launchNet awaits a Retrofit
 * deferred inside the caller's scope and routes the answer either to a NetCallback or to a toast.
 * uiThread hops to the main thread.
 */
package com.valdevik.app.core.extension

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.valdevik.app.NetCallback
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/**
 * Awaits the call in scope. An answer with the success code hands its data to callback; another
 * code, or a failed call, tells the user the message and calls no onSuccess.
 */
fun <T> launchNet(
    context: Context,
    deferred: Deferred<CommonData<T>>,
    callback: NetCallback<T>,
    scope: CoroutineScope
) {
    scope.launch {
        val answer = try {
            deferred.await()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a closed scope ends the coroutine quietly instead of
            // toasting.
            throw e
        } catch (e: Exception) {
            // A failure with no message toasts its toString, which names the exception class.
            Toast.makeText(context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            return@launch
        }
        // Any other code, such as 500, toasts msg, and the data goes nowhere.
        if (answer.code == CommonData.SUCCESS) {
            callback.onSuccess(answer.data)
        } else {
            Toast.makeText(context, answer.msg, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Runs block on the main thread: at once when called there, else posted to it.
 */
fun uiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}
