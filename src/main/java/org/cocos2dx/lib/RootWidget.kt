package org.cocos2dx.lib

/**
 * Platform-neutral container of the edit box, shown while the engine's keyboard is open.
 */
interface RootWidget {
    fun show()
    fun hide()
}
