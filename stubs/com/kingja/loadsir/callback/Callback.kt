// Stand-in for LoadSir's callbacks (com.kingja.loadsir, served by no registry here): only the
// members this app calls, written from its callers.
package com.kingja.loadsir.callback

import android.view.View

/**
 * A state page that LoadService shows in place of the content, made from a layout.
 */
abstract class Callback {
    abstract fun onCreateView(): Int

    fun interface OnReloadListener {
        fun onReload(v: View)
    }
}

/**
 * The content itself.
 */
class SuccessCallback : Callback() {
    override fun onCreateView() = 0
}
