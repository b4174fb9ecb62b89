/*
 * Keeps the current input text locally and relays show and hide requests to the mini-game channel.
 * Edits made outside come in through updateText, which stores the text and then notifies the
 * listener the engine registered. getText returns the last stored value, which is the empty string
 * until the first update.
 */
package app.game

import app.minigame.MiniGameChannel
import org.cocos2dx.lib.EditTextWidget

class EditTextController : EditTextWidget {
    private var textChangeListener: ((String) -> Unit)? = null
    private var text: String = ""

    fun updateText(newText: String) {
        text = newText
        // The field is assigned before the listener runs, so a getText call made from inside the
        // listener already sees the new value.
        textChangeListener?.invoke(newText)
    }

    override fun getText(): String = text

    override fun setImeOptions(imeOptions: Int) {
    }

    override fun show(defaultValue: String?, maxLength: Int, isMultiline: Boolean, confirmHold: Boolean, inputType: String?) {
        // Null default value and input type are sent as empty strings.
        MiniGameChannel.instance.setInputContent(
            defaultValue ?: "",
            maxLength,
            isMultiline,
            confirmHold,
            inputType ?: ""
        )
        // Content is set before the input method is shown, so the input opens with these values
        // already applied.
        MiniGameChannel.instance.showInputMethod()
    }

    override fun hide() {
        MiniGameChannel.instance.hideInputMethod()
    }

    override fun setTextChangeListener(listener: (String) -> Unit) {
        textChangeListener = listener
    }
}
