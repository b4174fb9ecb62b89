/*
 * Wraps one IP string as a one-element list, which fromList reads back from index 0.
 */
package unnamed

data class GetIpResponse (
  val ip: String
)
{
  fun toList(): List<Any> {
    return listOf<Any>(
      ip
    )
  }
  companion object {
    fun fromList(list: List<Any?>): GetIpResponse {
      val ip = list[0] as String
      return GetIpResponse(ip)
    }
  }
}
