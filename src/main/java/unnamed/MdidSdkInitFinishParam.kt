/*
 * Carries thirteen required device and statistics values, converted to and from a thirteen-element
 * positional list. toList and fromList must keep the same field order, since a field is found only
 * by its index.
 */
package unnamed

data class MdidSdkInitFinishParam (
  val customerBizId: String,
  val statisticEventType: Long,
  val isWithUA: Boolean,
  val statisticCreateTime: Long,
  val op: String,
  val ip: String,
  val androidid: String,
  val imei: String,
  val imei2: String,
  val oldDeviceId: String,
  val mac: String,
  val userAgent: String,
  val oaid: String
)
{
  fun toList(): List<Any> {
    return listOf<Any>(
      customerBizId,
      statisticEventType,
      isWithUA,
      statisticCreateTime,
      op,
      ip,
      androidid,
      imei,
      imei2,
      oldDeviceId,
      mac,
      userAgent,
      oaid
    )
  }
  companion object {
    fun fromList(list: List<Any?>): MdidSdkInitFinishParam {
      // Every cast here is non-null. A null or mistyped entry, or a list shorter than thirteen,
      // throws instead of falling back to a default.
      val customerBizId = list[0] as String
      // An integer may arrive as Int or Long. An Int such as 1 is widened to 1L, and anything else
      // must already be a Long.
      val statisticEventType = list[1].let { if (it is Int) it.toLong() else it as Long }
      val isWithUA = list[2] as Boolean
      val statisticCreateTime = list[3].let { if (it is Int) it.toLong() else it as Long }
      val op = list[4] as String
      val ip = list[5] as String
      val androidid = list[6] as String
      val imei = list[7] as String
      val imei2 = list[8] as String
      val oldDeviceId = list[9] as String
      val mac = list[10] as String
      val userAgent = list[11] as String
      val oaid = list[12] as String
      return MdidSdkInitFinishParam(customerBizId, statisticEventType, isWithUA, statisticCreateTime, op, ip, androidid, imei, imei2, oldDeviceId, mac, userAgent, oaid)
    }
  }
}
