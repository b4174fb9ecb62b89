/*
 * Contract for a keyboard input overlay: call init once, then show and hide. The ACTION strings
 * are the confirm types that InputActionDelegate maps to IME actions.
 */
package org.cocos2dx.lib

interface InputDelegate {
    fun init()
    fun show(
        defaultValue: String,
        maxLength: Int,
        multiline: Boolean,
        confirmHold: Boolean,
        confirmType: String,
        inputType: String
    )

    fun hide()

    companion object {
        const val ACTION_DONE = "done"
        const val ACTION_GO = "go"
        const val ACTION_NEXT = "next"
        const val ACTION_SEARCH = "search"
        const val ACTION_SEND = "send"
    }
}
