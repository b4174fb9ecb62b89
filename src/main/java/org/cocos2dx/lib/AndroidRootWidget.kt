/*
 * Shows or hides a layout group; hiding uses GONE, so the group gives up its layout space.
 */
package org.cocos2dx.lib

import android.view.View
import android.view.ViewGroup

class AndroidRootWidget(private val mBoxLayout: ViewGroup) : RootWidget {

    override fun show() {
        mBoxLayout.visibility = View.VISIBLE
    }

    override fun hide() {
        mBoxLayout.visibility = View.GONE
    }
}
