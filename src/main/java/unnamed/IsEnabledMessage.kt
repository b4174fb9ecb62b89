/*
 * Wraps an optional enabled flag as a one-element list; fromList accepts null at index 0 and keeps
 * it.
 */
package unnamed

data class IsEnabledMessage (
  val enabled: Boolean? = null
)
{
  fun toList(): List<Any?> {
    return listOf<Any?>(
      enabled
    )
  }
  companion object {
    fun fromList(list: List<Any?>): IsEnabledMessage {
      val enabled = list[0] as Boolean?
      return IsEnabledMessage(enabled)
    }
  }
}
