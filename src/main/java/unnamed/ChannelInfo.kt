/*
 * Describes a channel with three required strings and an optional originChannel, converted to and
 * from a four-item list for ApiMessageCodec.
 */
package unnamed

data class ChannelInfo (
  val channel: String,
  val name: String,
  val alias: String,
  val originChannel: String? = null
)
{
  companion object {
    /**
     * Index 3 may be null but must be present, because the default value is not used here; toList
     * always emits that slot.
     */
    fun fromList(list: List<Any?>): ChannelInfo {
      return ChannelInfo(
        channel = list[0] as String,
        name = list[1] as String,
        alias = list[2] as String,
        originChannel = list[3] as String?
      )
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      channel,
      name,
      alias,
      originChannel,
    )
  }
}
