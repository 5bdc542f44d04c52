/*
 * Call immersive first so content is laid out behind the bar, then pad the top views with
 * setPaddingSmart. Every flag is OR-ed into the current system UI visibility, so these calls
 * combine rather than undo each other.
 */
package com.xzwzz.raisebook.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * The page draws under a transparent status bar; views at its top are padded by the bar's height.
 */
object StatusBarUtil {

    fun immersive(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_STABLE keeps the layout insets fixed while the system bars show or hide.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Dark status bar icons, for light pages.
     */
    fun darkMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Adds the status bar height to the view's top padding, and to its height when that is fixed.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The platform dimen is looked up by name; when it is absent the id is 0, the height is 0
        // and the view is left as it was.
        val barHeight = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        // Only a fixed height grows, so the padding does not squash the content; for example, 48px
        // plus a 24px bar gives 72px. match_parent and wrap_content are negative and skipped.
        view.layoutParams?.takeIf { it.height > 0 }?.let { it.height += barHeight }
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }
}
