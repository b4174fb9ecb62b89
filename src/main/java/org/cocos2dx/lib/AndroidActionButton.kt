/*
 * Implements the button contract by delegating to an Android Button, wrapping the Kotlin listener
 * in a view click listener.
 */
package org.cocos2dx.lib

import android.view.View
import android.widget.Button

class AndroidActionButton(private val mButton: Button) : ActionButtonWidget {

    override fun show() {
        mButton.visibility = View.VISIBLE
    }

    override fun hide() {
        // GONE also removes the button's layout space.
        mButton.visibility = View.GONE
    }

    override fun setText(text: String) {
        mButton.text = text
    }

    override fun setOnClickListener(listener: () -> Unit) {
        mButton.setOnClickListener { listener() }
    }
}
