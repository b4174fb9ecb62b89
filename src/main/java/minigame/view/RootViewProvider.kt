/*
 * Supplies a full-size FrameLayout with top-left gravity as the game's root view; only getRootView
 * stores the layout it builds.
 */
package minigame.view

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

class RootViewProvider(private val activity: Activity) {
    private var rootView: ViewGroup? = null

    private fun createLayout(): ViewGroup {
        val layout = FrameLayout(activity)
        layout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply { gravity = Gravity.TOP or Gravity.LEFT }
        return layout
    }

    fun getRootView(): ViewGroup {
        // The first call builds and stores the layout; later calls return the same instance.
        return rootView ?: createLayout().also { rootView = it }
    }

    // Returns the cached root view, or a fresh one that is not cached.
    fun peekRootView(): ViewGroup {
        return rootView ?: createLayout()
    }
}
