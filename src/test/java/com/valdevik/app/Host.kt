/*
 * Gives Start and the tests a shared host. login starts the stub backend and stores the
 * credentials that UserSession then reads. settle lets network results reach the paused main
 * looper. texts flattens a view tree into its strings for assertions.
 */
package com.valdevik.app

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.valdevik.app.core.R
import com.valdevik.backend.Backend
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part in a run or a test under Robolectric: the backend, the login, waiting for calls.
 */
object Host {

    /**
     * Starts the backend where R.string.base_url points, and stores the login as the login page would.
     */
    fun login(account: String, token: String = "token-$account", data: String = "stubs/data.json") {
        // The backend listens on the base URL's own port, so RetrofitClient reaches it unchanged.
        Backend.start(Uri.parse(Utils.getApp().getString(R.string.base_url)).port, data)
        SPUtils.getInstance().put("account", account)
        SPUtils.getInstance().put("token", token)
    }

    /**
     * Runs the main looper, its clock going with the real one so that frames are drawn, until done()
     * holds or for millis at most, while calls reach the backend.
     */
    fun settle(millis: Long = 3000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        do {
            // The sleep lets backend and OkHttp threads work in real time; idleFor then runs what
            // they posted to the main looper and advances its clock by the same 20ms.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        } while (!done() && System.currentTimeMillis() < end)
    }

    /**
     * The texts that view shows, with every row of a list, also those scrolled out of sight.
     */
    fun texts(view: View): List<String> = when {
        // A hidden subtree adds nothing, so a covered or gone view does not leak text into
        // assertions.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Each position is bound into a new holder from the adapter, so the adapter's own view
        // types and binding decide the text, independent of which rows are laid out.
        view is RecyclerView -> view.adapter!!.let { adapter ->
            (0 until adapter.itemCount).flatMap { position ->
                val holder = adapter.createViewHolder(view, adapter.getItemViewType(position))
                adapter.bindViewHolder(holder, position)
                texts(holder.itemView)
            }
        }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
