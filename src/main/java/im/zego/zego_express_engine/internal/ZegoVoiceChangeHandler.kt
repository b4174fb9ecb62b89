/*
 * Runs voice-change work on the given looper's thread: NEW_INSTANCE builds a c_2 through c_2.d.a
 * with arg1 as mode, PROCESS hands a ByteBuffer with offset and length from arg1 and arg2 to c,
 * and RELEASE calls d. Send NEW_INSTANCE first, or frames are skipped.
 */
package im.zego.zego_express_engine.internal

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.nio.ByteBuffer

import jd.c_2

/**
 * 变声处理
 */

class ZegoVoiceChangeHandler(private val mLooper: Looper): Handler(mLooper) {
    private val myTag = "ZegoVoiceChangeHandler"
    /**
     * Null until NEW_INSTANCE is handled, so earlier calls here do nothing.
     */
    private var torbeVex: c_2? = null

    companion object {
        const val NEW_INSTANCE = 0
        const val RELEASE = 1
        const val PROCESS = 2
        const val TEST = 3
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            NEW_INSTANCE -> {
                init(msg.arg1)
            }
            PROCESS -> {
                // PROCESS messages must carry a ByteBuffer in obj, or this cast throws.
                val data = msg.obj as ByteBuffer
                processFrame(data, msg.arg1, msg.arg2)
            }
            RELEASE -> release()
        }
    }

    private fun release() {
        torbeVex?.d()
    }

    /**
     * Falls back to 0 when no instance exists.
     */
    val soundChangeMode get() = torbeVex?.b() ?: 0
    /**
     * @param mode 变声模式，传给c_2.d.a
     * */
    fun init(mode: Int) {
        torbeVex = c_2.d.a(mode, 32000, 1)
    }

    fun processFrame(dataBuffer: ByteBuffer, offset: Int, length: Int) {
        torbeVex?.c(dataBuffer, offset, length)
    }
}
