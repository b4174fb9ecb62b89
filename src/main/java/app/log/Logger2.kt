/*
 * Declares four log levels, each taking a tag and a message.
 */
package app.log

interface Logger2 {

    fun d(tag: String, message: String)

    fun i(tag: String, message: String)

    fun w(tag: String, message: String)

    fun e(tag: String, message: String)

}
