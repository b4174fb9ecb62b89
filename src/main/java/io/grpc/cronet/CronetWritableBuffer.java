/*
 * Adapts a caller-supplied ByteBuffer to gRPC's WritableBuffer. Writes go straight into that
 * buffer, its position counts the bytes written, and its remaining space is what can still be
 * written. release does nothing, and buffer() returns the same instance.
 */
package io.grpc.cronet;

import com.google.common.base.Preconditions;

import io.grpc.internal.WritableBuffer;

import java.nio.ByteBuffer;

class CronetWritableBuffer implements WritableBuffer {
    private final ByteBuffer buffer;

    public CronetWritableBuffer(ByteBuffer buffer, int unusedChunkSize) {
        this.buffer = Preconditions.checkNotNull(buffer, "buffer");
    }

    ByteBuffer buffer() {
        return this.buffer;
    }

    @Override
    public int readableBytes() {
        return this.buffer.position();
    }

    @Override
    public int writableBytes() {
        return this.buffer.remaining();
    }

    @Override
    public void write(byte[] src, int srcIndex, int length) {
        this.buffer.put(src, srcIndex, length);
    }

    @Override
    public void write(byte b) {
        this.buffer.put(b);
    }

    @Override
    public void release() {
    }
}
