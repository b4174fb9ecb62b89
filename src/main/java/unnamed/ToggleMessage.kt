/*
 * Holds one optional flag, sent as a one-element list; a null entry at index 0 decodes as a null
 * flag.
 */
package unnamed

data class ToggleMessage (
  val enable: Boolean? = null
)
{
  companion object {
    fun fromList(list: List<Any?>): ToggleMessage {
      val enable = list[0] as Boolean?
      return ToggleMessage(enable)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      enable,
    )
  }
}
