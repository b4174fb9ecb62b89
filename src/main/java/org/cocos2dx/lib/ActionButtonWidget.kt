/*
 * Contract for a clickable, labelled button that can be shown or hidden.
 */
package org.cocos2dx.lib

interface ActionButtonWidget {
    fun show()
    fun hide()
    fun setText(text: String)
    fun setOnClickListener(listener: () -> Unit)
}
