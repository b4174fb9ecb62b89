/*
 * Forwards the engine's input-container show and hide requests to the mini-game channel.
 */
package app.game

import app.minigame.MiniGameChannel
import org.cocos2dx.lib.RootWidget

class RootWidgetImpl : RootWidget {
    override fun show() {
        MiniGameChannel.instance.showInputContainer()
    }

    override fun hide() {
        MiniGameChannel.instance.hideInputContainer()
    }
}
