/*
 * Wraps a native audio-effect instance that is identified by a Long address from TorbeVexJni.
 * Factory.create asks the native side for an instance and returns null when the address is 0.
 * Otherwise, processFrame passes that address with a region of the buffer to native code, and
 * release hands the same address back to be freed.
 */
package app.torbevex

import com.dorratro.tt.torbevex.TorbeVexJni
import java.nio.ByteBuffer
import kotlin.properties.Delegates

/**
 * 专用于音效调整的实例对象
 */
class TorbeVex private constructor(address: Long, val sampleRate: Int) {

    /**
     * The notNull delegate makes any read of instanceAddress throw until init assigns it.
     */
    private val instanceAddressDelegate = Delegates.notNull<Long>()
    private var instanceAddress by instanceAddressDelegate

    /**
     * Id of the thread that constructed this instance.
     */
    private var ownerThreadId: Long = Thread.currentThread().id

    init {
        this.instanceAddress = address
    }

    /**
     * 音频流处理
     *
     * @param dataBuffer 音频数据
     * @param offset 偏移位置
     * @param size 数据长度
     */
    fun processFrame(dataBuffer: ByteBuffer, offset: Int, size: Int) {
        TorbeVexJni.processFrame(instanceAddress, dataBuffer, offset, size)
    }

    /**
     * 释放资源
     */
    fun release(): Boolean {
        TorbeVexJni.release(instanceAddress)
        return true
    }

    companion object Factory {

        /**
         * 构建对象
         */
        fun create(
            sampleRate: Int,
            numChannels: Int,
            bytesPerSample: Int
        ): TorbeVex? {
            val address = TorbeVexJni.newInstance(sampleRate, numChannels, bytesPerSample)

            // Zero means native creation failed. The failure is logged through AppLog, and the
            // caller gets null instead of a wrapper.
            if (address == 0L) {
                AppLog.error("TorbeVex", "newInstance fail")
                return null
            }

            return TorbeVex(address, sampleRate)
        }

    }

}
