/*
 * Wraps one device id as a one-element list; fromList fails unless index 0 holds a String.
 */
package unnamed

data class GetDeviceIdResponse (
  val deviceId: String
)
{
  fun toList(): List<Any> {
    return listOf<Any>(
      deviceId
    )
  }
  companion object {
    fun fromList(list: List<Any?>): GetDeviceIdResponse {
      val deviceId = list[0] as String
      return GetDeviceIdResponse(deviceId)
    }
  }
}
