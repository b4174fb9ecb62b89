/*
 * Defines three retention levels, from source-only through runtime.
 */
package retention

enum class Retention2 {
    SOURCE, BINARY, RUNTIME;
}
