/*
 * Inflates one raw-deflate message at a time in place, the reverse of MessageDeflater; history
 * carries over between calls unless noContextTakeover resets it.
 */
package websocket.deflate

import java.io.Closeable
import java.util.zip.Inflater
import okio.Buffer
import okio.InflaterSource

internal class MessageInflater(
    private val noContextTakeover: Boolean
) : Closeable {
    private val sourceBuffer = Buffer()
    private val inflater = Inflater(true)
    private val inflaterSource = InflaterSource(sourceBuffer, inflater)

    fun decompress(buffer: Buffer) {
        require(sourceBuffer.size == 0L)

        if (noContextTakeover) {
            inflater.reset()
        }

        sourceBuffer.writeAll(buffer)
        // Restore the 00 00 ff ff trailer before inflating.
        sourceBuffer.writeInt(0xffff)
        // Inflation runs until every queued byte is consumed, e.g. 100 bytes already read plus 14
        // queued gives a target of 114.
        val targetBytesRead = inflater.bytesRead + sourceBuffer.size
        do {
            inflaterSource.readOrInflate(buffer, Long.MAX_VALUE)
        } while (inflater.bytesRead < targetBytesRead)
    }

    override fun close() {
        inflaterSource.close()
    }
}
