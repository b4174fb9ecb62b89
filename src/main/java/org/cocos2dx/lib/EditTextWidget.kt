/*
 * Contract for a text-input field: show it with an initial value, a length limit, and multiline
 * and input options; hide it; read its text.
 */
package org.cocos2dx.lib

interface EditTextWidget {
    fun show(
        defaultValue: String?,
        maxLength: Int,
        isMultiline: Boolean,
        confirmHold: Boolean,
        inputType: String?
    )

    fun hide()
    fun setImeOptions(imeOptions: Int)
    fun getText() : String
    fun setTextChangeListener(listener: (text: String) -> Unit)
}
