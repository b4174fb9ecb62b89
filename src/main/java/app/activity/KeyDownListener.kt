/*
 * Single-method contract that receives each key-down code together with its KeyEvent.
 */
package app.activity

import android.view.KeyEvent

interface KeyDownListener {
    fun onKeyDown(keyCode: Int, event: KeyEvent)
}
