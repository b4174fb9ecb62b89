/*
 * Holds four optional values converted to and from a four-element list in oaid, aaid, userAgent,
 * version order.
 */
package unnamed

data class GetMdidResponse (
  val oaid: String? = null,
  val aaid: String? = null,
  val userAgent: String? = null,
  val version: Long? = null
)
{
  fun toList(): List<Any?> {
    return listOf<Any?>(
      oaid,
      aaid,
      userAgent,
      version
    )
  }
  companion object {
    fun fromList(list: List<Any?>): GetMdidResponse {
      // Null entries pass through every cast; version also accepts an Int, widened to Long, so 3
      // becomes 3L.
      val oaid = list[0] as String?
      val aaid = list[1] as String?
      val userAgent = list[2] as String?
      val version = list[3].let { if (it is Int) it.toLong() else it as Long? }
      return GetMdidResponse(oaid, aaid, userAgent, version)
    }
  }
}
