/*
 * Adapts the engine's action button: text and visibility calls go straight to the mini-game
 * channel, while clicks arrive from outside through performClick and reach whatever listener the
 * engine stored.
 */
package app.game

import app.minigame.MiniGameChannel
import org.cocos2dx.lib.ActionButtonWidget

class ActionButtonImpl : ActionButtonWidget {
    private var clickListener: (() -> Unit)? = null

    override fun setText(text: String) {
        MiniGameChannel.instance.setActionButtonText(text)
    }
    override fun show() {
        MiniGameChannel.instance.showInputActionButton()
    }

    override fun hide() {
        MiniGameChannel.instance.hideInputActionButton()
    }

    override fun setOnClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    fun performClick() {
        clickListener?.invoke()
    }
}
