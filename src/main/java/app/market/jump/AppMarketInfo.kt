/*
 * Holds one known store's display name, description, package name and channel id.
 */
package app.market.jump

data class AppMarketInfo(
    val marketName: String,
    val describe: String,
    val packageName: String,
    val channelId: String
)
