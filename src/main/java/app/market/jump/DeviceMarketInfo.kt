/*
 * Pairs an installed store's package name with one of its resolved activity names.
 */
package app.market.jump

data class DeviceMarketInfo(
    private val packageName: String,
    val activityName: String
) {
    fun getPackageName(): String = packageName
}
