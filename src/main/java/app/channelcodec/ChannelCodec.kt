package app.channelcodec

import android.util.Base64

/** The channel as it travels to Dart: its UTF-8 bytes in Base64. */
object ChannelCodec {
    fun encodeChannel(channel: String): String = Base64.encodeToString(channel.toByteArray(), Base64.NO_WRAP)
}
