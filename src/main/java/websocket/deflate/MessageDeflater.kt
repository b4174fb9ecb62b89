/*
 * Compresses one message at a time in place with raw deflate, sync-flushing each message and
 * trimming the flush trailer down to a single zero byte. The deflater keeps its history across
 * calls unless noContextTakeover resets it for each message.
 */
package websocket.deflate

import java.io.Closeable
import java.util.zip.Deflater
import okio.Buffer
import okio.ByteString
import okio.DeflaterSink

internal class MessageDeflater(
    private val noContextTakeover: Boolean
) : Closeable {
    private val sinkBuffer = Buffer()
    private val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
    private val deflaterSink = DeflaterSink(sinkBuffer, deflater)

    private fun endsWithTail(buffer: Buffer, suffix: ByteString): Boolean {
        return buffer.rangeEquals(buffer.size - suffix.size, suffix)
    }

    fun compress(buffer: Buffer) {
        // The staging buffer must be empty, meaning the previous compress call finished.
        require(sinkBuffer.size == 0L)

        if (noContextTakeover) {
            deflater.reset()
        }

        deflaterSink.write(buffer, buffer.size)
        deflaterSink.flush()
        if (endsWithTail(sinkBuffer, DeflateTrailer.getTail())) {
            // Drop the last four bytes of the trailer.
            val newSize = sinkBuffer.size - 4
            sinkBuffer.readAndWriteUnsafe().use {
                it.resizeBuffer(newSize)
            }
        } else {
            // Without the trailer, a zero byte is appended, so the output ends in a zero byte
            // either way.
            sinkBuffer.writeByte(0x00)
        }
        buffer.write(sinkBuffer, sinkBuffer.size)
    }

    override fun close() {
        deflaterSink.close()
    }
}
