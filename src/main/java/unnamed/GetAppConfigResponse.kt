/*
 * Converts an app string id and version name to and from a two-element list; fromList reads the id
 * at index 0 and the version at index 1.
 */
package unnamed

data class GetAppConfigResponse (
  val appStringId: String,
  val versionName: String
)
{
  fun toList(): List<Any> {
    return listOf<Any>(
      appStringId,
      versionName
    )
  }
  companion object {
    fun fromList(list: List<Any?>): GetAppConfigResponse {
      val appStringId = list[0] as String
      val versionName = list[1] as String
      return GetAppConfigResponse(appStringId, versionName)
    }
  }
}
