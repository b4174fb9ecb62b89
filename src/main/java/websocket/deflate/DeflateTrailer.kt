package websocket.deflate

import okio.ByteString
import okio.ByteString.Companion.decodeHex

/** Bytes that a sync flush leaves at the end of deflated output. */
internal object DeflateTrailer {
    private val TAIL = "000000ffff".decodeHex()

    /**
     * ByteString is immutable, so every caller shares this one instance.
     */
    fun getTail(): ByteString {
        return TAIL
    }
}
