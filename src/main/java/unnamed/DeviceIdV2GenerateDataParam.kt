/*
 * Holds fifteen device and request values that cross the Flutter message channel. toList flattens
 * them into a positional list, and fromList rebuilds the object by reading the same indexes.
 * DeviceUtilMessageCodec writes that list after its own type tag and calls fromList when reading
 * it back. The constructor, toList and fromList must therefore keep one field order.
 */
package unnamed

data class DeviceIdV2GenerateDataParam (
  val customerBizId: String,
  val statisticEventType: Long,
  val isWithUA: Boolean,
  val totalDate: String,
  val deviceId: String,
  val imei: String,
  val mac: String,
  val clientTimeStamp: String,
  val oaid: String,
  val androidid: String,
  val imei2: String,
  val ip: String,
  val userAgent: String,
  val oldDeviceId: String,
  val source: String
)
{
  companion object {
    /**
     * Expects at least fifteen entries in constructor order. A missing index throws, and a null or
     * wrongly typed entry fails its non-null cast with an exception.
     */
    fun fromList(list: List<Any?>): DeviceIdV2GenerateDataParam {
      val customerBizId = list[0] as String
      // The decoder can hand back a small number as an Int rather than a Long, so an Int such as 7
      // is widened to 7L; any other type fails the Long cast.
      val statisticEventType = list[1].let { if (it is Int) it.toLong() else it as Long }
      val isWithUA = list[2] as Boolean
      val totalDate = list[3] as String
      val deviceId = list[4] as String
      val imei = list[5] as String
      val mac = list[6] as String
      val clientTimeStamp = list[7] as String
      val oaid = list[8] as String
      val androidid = list[9] as String
      val imei2 = list[10] as String
      val ip = list[11] as String
      val userAgent = list[12] as String
      val oldDeviceId = list[13] as String
      val source = list[14] as String
      return DeviceIdV2GenerateDataParam(customerBizId, statisticEventType, isWithUA, totalDate, deviceId, imei, mac, clientTimeStamp, oaid, androidid, imei2, ip, userAgent, oldDeviceId, source)
    }
  }
  /**
   * The order here is the index order fromList reads, so adding a field means changing both
   * methods.
   */
  fun toList(): List<Any?> {
    return listOf(
      customerBizId,
      statisticEventType,
      isWithUA,
      totalDate,
      deviceId,
      imei,
      mac,
      clientTimeStamp,
      oaid,
      androidid,
      imei2,
      ip,
      userAgent,
      oldDeviceId,
      source,
    )
  }
}
