/*
 * Extends Flutter's standard message codec so that ten data classes can cross a platform channel
 * as tagged lists. On write, each of these classes gets one tag byte from 128 to 137, followed by
 * its toList() result encoded as an ordinary list. On read, the tag selects the class whose
 * fromList rebuilds the object from that list. All other values go to the standard codec in both
 * directions, so the tags in readValueOfType and writeValue must stay paired.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object ApiMessageCodec : StandardMessageCodec() {
  /**
   * The type byte arrives already consumed and signed, so tag 128 appears as -128 and tag 137 as
   * -119. For example, 130 is the byte 0x82, which reads as -126 and selects
   * DeviceIdV2GenerateDataParam.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (-128).toByte() -> {
        // If the value after the tag is not a list, the as? cast yields null and the method
        // returns null instead of throwing.
        return (readValue(buffer) as? List<Any?>)?.let {
          AppUserDeviceIdLogParam.fromList(it)
        }
      }
      (-127).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ChannelInfo.fromList(it)
        }
      }
      (-126).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          DeviceIdV2GenerateDataParam.fromList(it)
        }
      }
      (-125).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GetAppConfigResponse.fromList(it)
        }
      }
      (-124).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GetDeviceIdResponse.fromList(it)
        }
      }
      (-123).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GetIpResponse.fromList(it)
        }
      }
      (-122).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GetLoginUserResponse.fromList(it)
        }
      }
      (-121).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GetMdidResponse.fromList(it)
        }
      }
      (-120).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          MdidSdkInitFinishParam.fromList(it)
        }
      }
      (-119).toByte() -> {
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
        // write(Int) keeps only the low byte, so 128 goes out as 0x80; the list written next is
        // what fromList later reads by position.
        stream.write(128)
        writeValue(stream, value.toList())
      }
      is ChannelInfo -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is DeviceIdV2GenerateDataParam -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is GetAppConfigResponse -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      is GetDeviceIdResponse -> {
        stream.write(132)
        writeValue(stream, value.toList())
      }
      is GetIpResponse -> {
        stream.write(133)
        writeValue(stream, value.toList())
      }
      is GetLoginUserResponse -> {
        stream.write(134)
        writeValue(stream, value.toList())
      }
      is GetMdidResponse -> {
        stream.write(135)
        writeValue(stream, value.toList())
      }
      is MdidSdkInitFinishParam -> {
        stream.write(136)
        writeValue(stream, value.toList())
      }
      is MdidSdkInitStartParam -> {
        stream.write(137)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
