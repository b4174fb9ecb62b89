/*
 * Adds two tagged types to Flutter's standard codec: tag 128 (read back as -128) carries an
 * AuthResponse and tag 129 (-127) a GetPhoneResponse, each encoded as its toList() list, while
 * other values use the standard encoding.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object LoginMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (-128).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          AuthResponse.fromList(it)
        }
      }
      (-127).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GetPhoneResponse.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  /**
   * These tags reuse numbers that ApiMessageCodec assigns to other classes, so bytes must be
   * decoded by the codec that wrote them.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is AuthResponse -> {
        stream.write(128)
        writeValue(stream, value.toList())
      }
      is GetPhoneResponse -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
