/*
 * Holds the sixteen string fields of a log entry and converts it to and from a positional list for
 * ApiMessageCodec; toList emits the fields in the same order that fromList reads them by index.
 */
package unnamed

/** 日志参数 */
data class AppUserDeviceIdLogParam (
  val eventName: String,
  val pageId: String,
  val appType: String,
  val appVer: String,
  val platform: String,
  val os: String,
  val deviceId: String,
  val imei: String,
  val mac: String,
  val oaid: String,
  val androidId: String,
  val imei2: String,
  val ip: String,
  val userAgent: String,
  val oldDeviceId: String,
  val source: String
)
{
  companion object {
    /**
     * Indices 0 to 15 must each hold a non-null String; a shorter list, a null or a wrongly typed
     * element makes the lookup or cast throw, and any extra elements are ignored.
     */
    fun fromList(list: List<Any?>): AppUserDeviceIdLogParam {
      return AppUserDeviceIdLogParam(
        eventName = list[0] as String,
        pageId = list[1] as String,
        appType = list[2] as String,
        appVer = list[3] as String,
        platform = list[4] as String,
        os = list[5] as String,
        deviceId = list[6] as String,
        imei = list[7] as String,
        mac = list[8] as String,
        oaid = list[9] as String,
        androidId = list[10] as String,
        imei2 = list[11] as String,
        ip = list[12] as String,
        userAgent = list[13] as String,
        oldDeviceId = list[14] as String,
        source = list[15] as String
      )
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      eventName,
      pageId,
      appType,
      appVer,
      platform,
      os,
      deviceId,
      imei,
      mac,
      oaid,
      androidId,
      imei2,
      ip,
      userAgent,
      oldDeviceId,
      source,
    )
  }
}
