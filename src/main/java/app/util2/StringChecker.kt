/*
 * Null-tolerant wrappers over Kotlin's isNullOrEmpty and isNullOrBlank.
 */
package app.util2

object StringChecker {
    fun isEmpty(cs: CharSequence?): Boolean = cs.isNullOrEmpty()

    fun isBlank(cs: CharSequence?): Boolean = cs.isNullOrBlank()
}
