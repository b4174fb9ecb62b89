/*
 * Holds an operator type, result code and des text, converted to and from a three-element list in
 * that fixed order.
 */
package unnamed

data class GetPhoneResponse (
  val operatorType: String,
  val resultCode: String,
  val des: String
)
{
  fun toList(): List<Any> {
    return listOf<Any>(
      operatorType,
      resultCode,
      des
    )
  }
  companion object {
    /**
     * Each of the three indexes must hold a non-null String, or its cast throws.
     */
    fun fromList(list: List<Any?>): GetPhoneResponse {
      val operatorType = list[0] as String
      val resultCode = list[1] as String
      val des = list[2] as String
      return GetPhoneResponse(operatorType, resultCode, des)
    }
  }
}
