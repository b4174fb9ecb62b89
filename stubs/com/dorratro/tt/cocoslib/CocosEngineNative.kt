package com.dorratro.tt.cocoslib

/**
 * Stand-in for the native side of the Cocos engine (libcocos2djs), which implements
 * CocosGameEngineJsbDelegate's native methods. It runs no script: the calls from the app to the
 * engine's script go nowhere, and invokeJsbFunction is answered by [scriptHandler] (what a loaded
 * script would do), or by a JSB error when no script handles the module.
 */
object CocosEngineNative {
    @Volatile
    var scriptHandler: ((module: String, secondModule: String, method: String, param: String) -> String?)? = null

    fun call(name: String, vararg args: Any?) {
    }

    /** No script runs, so no expression is played. */
    fun playMagicExpresion(openId: String, magicId: Int): Boolean {
        return false
    }

    fun invokeJsbFunction(module: String, secondModule: String, method: String, param: String): String? {
        return scriptHandler?.invoke(module, secondModule, method, param)
            ?: "{\"code\":-1,\"errMsg\":\"no script handles $module.$method\"}"
    }
}
