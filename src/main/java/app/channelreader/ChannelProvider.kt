/*
 * Finds the channel by walking the APK backwards: it locates the end-of-central-directory record,
 * follows its offset to the signing block footer, then scans the block's id-value pairs for the
 * channel id. getChannelInfo turns any read error into null and splits the JSON into the channel
 * and the remaining keys.
 */
package app.channelreader

import android.content.Context
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONObject

/**
 * Reads the channel written into the installed APK's signing block (id 0x71777777, a JSON object
 * with "channel" and extra keys). Null when the APK carries none.
 */
object ChannelProvider {
    private const val CHANNEL_ID = 0x71777777

    class ChannelInfo(val channel: String, val extraInfo: Map<String, String>)

    fun getChannelInfo(context: Context): ChannelInfo? {
        val json = try {
            readChannelBlock(File(context.applicationInfo.sourceDir))
        } catch (e: Exception) {
            null
        } ?: return null
        /**
         * A JSON without "channel" gives an empty channel rather than null.
         */
        val fields = JSONObject(json)
        val extra = fields.keys().asSequence().filter { it != "channel" }.associateWith { fields.optString(it) }
        return ChannelInfo(fields.optString("channel"), extra)
    }

    private fun read(file: RandomAccessFile, position: Long, size: Int): ByteBuffer =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).also {
            file.channel.read(it, position)
            it.flip()
        }

    // The signing block ends right before the central directory: pairs, size, "APK Sig Block 42".
    private fun readChannelBlock(apk: File): String? = RandomAccessFile(apk, "r").use { file ->
        val tailSize = minOf(file.length(), 22L + 0xffff).toInt()
        val tail = read(file, file.length() - tailSize, tailSize)
        // Scans backwards for the EOCD signature. The record is 22 bytes plus a comment of at most
        // 0xffff bytes, which bounds the tail read.
        val eocd = (tailSize - 22 downTo 0).firstOrNull { tail.getInt(it) == 0x06054b50 } ?: return null
        // Offset 16 of the EOCD holds the central directory start as an unsigned 32-bit value.
        val centralDir = tail.getInt(eocd + 16).toLong() and 0xffffffffL
        // The footer's 24 bytes are the block size (8 bytes) followed by the 16-byte magic.
        val footer = read(file, centralDir - 24, 24)
        if (String(footer.array(), 8, 16, Charsets.US_ASCII) != "APK Sig Block 42") return null
        // The footer size counts the pairs plus the 24-byte footer, so this reads exactly the
        // pairs. For example, size 4120 reads 4096 bytes starting at centralDir - 4120.
        val pairs = read(file, centralDir - footer.getLong(0), (footer.getLong(0) - 24).toInt())
        while (pairs.remaining() >= 12) {
            // Each pair's 8-byte length covers the 4-byte id and the value, so the value is length
            // - 4 bytes.
            val length = pairs.long.toInt()
            val id = pairs.int
            if (id == CHANNEL_ID) return String(ByteArray(length - 4).also { pairs.get(it) }, Charsets.UTF_8)
            pairs.position(pairs.position() + length - 4)
        }
        null
    }
}
