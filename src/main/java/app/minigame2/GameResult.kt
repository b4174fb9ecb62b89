/*
 * Holds a return code, message and optional result map and flattens them into a map; withResult
 * gives code 0 and an empty message, withCode a chosen code, -1 by default.
 */
package app.minigame2

/**
 * 游戏执行结果
 */
data class GameResult(
    val ret: Int,
    val msg: String,
    val result: MutableMap<String, Any>? = null
) {
    fun toMap(): Map<*, *> {
        val map = mutableMapOf<String, Any>("ret" to ret,"msg" to msg)
        result?.let {
            map["result"] = it
        }
        return map
    }

    companion object {
        /**
         * Built once at companion init; empty() returns this same map instance on every call.
         */
        private val emptyResult = withResult(null).toMap()

        fun withCode(
            msg: String,
            code: Int = -1
        ) = GameResult(ret = code, msg = msg)

        fun withResult(result: MutableMap<String, Any>? = null) = GameResult(0, "", result)

        fun empty() = emptyResult
    }

}
