/*
 * Extends Flutter's standard codec so the four parameter classes can cross the channel. Writing
 * emits a one-byte type tag followed by the object's toList output. Reading maps the tag back to
 * the matching class's fromList. Tags 128 to 131 must match the other side's codec, and all other
 * types use the standard encoding.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object DeviceUtilMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      128.toByte() -> {
        // If the value after the tag is not a list, the as? cast yields null, and the whole value
        // decodes as null instead of throwing.
        return (readValue(buffer) as? List<Any?>)?.let {
          AppUserDeviceIdLogParam.fromList(it)
        }
      }
      129.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          DeviceIdV2GenerateDataParam.fromList(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          MdidSdkInitFinishParam.fromList(it)
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          MdidSdkInitStartParam.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is AppUserDeviceIdLogParam -> {
        // stream.write writes only the low byte of its Int argument, so 128 is stored as the byte
        // that reads back as 128.toByte().
        stream.write(128)
        writeValue(stream, value.toList())
      }
      is DeviceIdV2GenerateDataParam -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is MdidSdkInitFinishParam -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is MdidSdkInitStartParam -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
