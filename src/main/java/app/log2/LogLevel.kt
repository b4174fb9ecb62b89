/*
 * Severities in ascending order; Logger2 compares them by declaration order.
 */
package app.log2

enum class LogLevel {
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
}
