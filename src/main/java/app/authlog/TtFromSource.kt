/*
 * Supplies the fixed TTFrom code that appendTtVersion adds to the user agent.
 */
package app.authlog

/**
 * TTFrom 来源标识
 * */
object TtFromSource {
    val fromCode: String
        get() = "mj"
}
