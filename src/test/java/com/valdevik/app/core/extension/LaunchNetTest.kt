/*
 * Hands launchNet deferreds that are already complete, on MainScope, and then idles the main
 * looper, so each outcome is handled before the asserts run.
 */
package com.valdevik.app.core.extension

import android.os.Looper
import com.valdevik.app.NetCallback
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class LaunchNetTest {

    /**
     * Collects every onSuccess result, to prove that error answers add none.
     */
    private val got = ArrayList<String>()
    private val callback = object : NetCallback<String>() {
        override fun onSuccess(result: String) {
            got.add(result)
        }
    }

    private fun launch(answer: CompletableDeferred<CommonData<String>>) {
        // MainScope dispatches to the main looper, which Robolectric keeps paused, so the idle is
        // what runs the coroutine.
        launchNet(RuntimeEnvironment.getApplication(), answer, callback, MainScope())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun handsOnlyASuccessfulAnswerOnAndTellsTheOthers() {
        launch(CompletableDeferred(CommonData(CommonData.SUCCESS, "ok", "data")))
        assertEquals(listOf("data"), got)
        // Code 500 toasts msg and its data never reaches the callback; a failed deferred toasts
        // the exception's message.
        launch(CompletableDeferred(CommonData(500, "服务器错误", "ignored")))
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast())
        launch(CompletableDeferred<CommonData<String>>().apply { completeExceptionally(IOException("连接失败")) })
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("data"), got)
    }
}
