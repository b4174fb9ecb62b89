package com.dorratro.tt.cocoslib

/**
 * Stand-in for the native side of the Cocos engine (libcocos2djs), which implements
 * CocosGameEngineJsbDelegate's native methods. It runs no script: each call from the app to the
 * engine's script is kept in [received], and invokeJsbFunction is answered by [scriptHandler]
 * (what a loaded script would do), or by a JSB error when no script handles the module.
 */
object CocosEngineNative {
    val received: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    @Volatile
    var scriptHandler: ((module: String, secondModule: String, method: String, param: String) -> String?)? = null

    fun call(name: String, vararg args: Any?) {
        received.add(if (args.isEmpty()) name else name + args.joinToString(",", ":"))
    }

    /** No script runs, so no expression is played. */
    fun playMagicExpresion(openId: String, magicId: Int): Boolean {
        call("playMagicExpresion", openId, magicId)
        return false
    }

    fun invokeJsbFunction(module: String, secondModule: String, method: String, param: String): String? {
        call("invokeJsbFunction", module, secondModule, method, param)
        return scriptHandler?.invoke(module, secondModule, method, param)
            ?: "{\"code\":-1,\"errMsg\":\"no script handles $module.$method\"}"
    }
}
