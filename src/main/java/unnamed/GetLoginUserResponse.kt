/*
 * Holds an account and md5pwd pair, converted to and from a two-element list with the account
 * first and md5pwd second.
 */
package unnamed

data class GetLoginUserResponse (
  val account: String,
  val md5pwd: String
)
{
  fun toList(): List<Any> {
    return listOf<Any>(
      account,
      md5pwd
    )
  }
  companion object {
    fun fromList(list: List<Any?>): GetLoginUserResponse {
      val account = list[0] as String
      val md5pwd = list[1] as String
      return GetLoginUserResponse(account, md5pwd)
    }
  }
}
