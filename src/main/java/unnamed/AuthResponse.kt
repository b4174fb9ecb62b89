/*
 * Carries an auth result as four strings, which LoginMessageCodec sends as a list ordered token,
 * expiresIn, code, message; fromList requires all four to be non-null.
 */
package unnamed

data class AuthResponse (
  val token: String,
  val expiresIn: String,
  val code: String,
  val message: String
)
{
  companion object {
    fun fromList(list: List<Any?>): AuthResponse {
      return AuthResponse(
        token = list[0] as String,
        expiresIn = list[1] as String,
        code = list[2] as String,
        message = list[3] as String
      )
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      token,
      expiresIn,
      code,
      message,
    )
  }
}
