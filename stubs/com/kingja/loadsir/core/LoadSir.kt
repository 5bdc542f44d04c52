// Stand-in for LoadSir (com.kingja.loadsir, served by no registry here): only the members this app
// calls, written from its callers.
package com.kingja.loadsir.core

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback

class LoadSir private constructor() {

    /**
     * Puts target in a frame, in its place if it has a parent, where state pages can cover it.
     */
    fun register(target: View, onReload: Callback.OnReloadListener) = LoadService<Any>(target, onReload)

    companion object {
        private val default = LoadSir()

        @JvmStatic
        fun getDefault() = default
    }
}

class LoadService<T>(private val content: View, private val onReload: Callback.OnReloadListener) {

    val loadLayout = FrameLayout(content.context)
    private var page: View? = null

    init {
        (content.parent as ViewGroup?)?.let { parent ->
            val index = parent.indexOfChild(content)
            parent.removeViewAt(index)
            parent.addView(loadLayout, index, content.layoutParams)
        }
        loadLayout.addView(content, MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * Shows the callback's page over the hidden content, or the content for SuccessCallback. A tap
     * on a page calls the reload listener.
     */
    fun showCallback(callback: Class<out Callback>) {
        loadLayout.removeView(page)
        page = null
        if (callback == SuccessCallback::class.java) {
            content.visibility = View.VISIBLE
            return
        }
        content.visibility = View.INVISIBLE
        // Any Callback class is accepted and a new instance is made for each call. LoadSir throws
        // IllegalArgumentException for a callback that was not added through its builder.
        val view = View.inflate(content.context, callback.newInstance().onCreateView(), null)
        // Every page reloads on a tap; LoadSir lets a callback's onReloadEvent take the tap
        // instead.
        view.setOnClickListener { onReload.onReload(it) }
        loadLayout.addView(view, MATCH_PARENT, MATCH_PARENT)
        page = view
    }
}
