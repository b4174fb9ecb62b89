/*
 * Keeps gRPC channels and calls under integer ids chosen by the caller, and sends and receives raw
 * byte arrays so that message encoding stays outside this object. createChannel must run before
 * startCall for the same channelId, and setApplicationContext must run before the first Cronet
 * channel is built. startCall starts each call with a CallListener and files it in the map for its
 * kind. writeData, closeCall and cancelCall then find the call by its id in those maps. The
 * listener forwards headers, messages and trailers to CallEventSender, requests further messages
 * for streaming calls, and on close drops the call and its CallStats record.
 */
package app.grpc

import android.content.Context
import app.log2.Logger2 as AppLogger
import app.ssl.SslContextBuilder
import com.google.common.io.BaseEncoding
import io.grpc.ClientCall
import io.grpc.InsecureChannelCredentials
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import io.grpc.cronet.CronetChannelBuilder
import io.grpc.okhttp.OkHttpChannelBuilder
import io.grpc.okhttp.SslSocketFactoryChannelCredentials
import org.chromium.net.ExperimentalCronetEngine
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object GrpcCallManager {
    /**
     * Concurrent maps let listener callbacks on gRPC executor threads remove entries while the
     * public methods read and write the same maps.
     */
    private val channels: MutableMap<Int, ManagedChannel> = ConcurrentHashMap()

    /**
     * startCall puts each started call into just one of these three maps, chosen by its type, and
     * the map that holds it decides how writeData, closeCall and onMessage treat it.
     */
    private val unaryCalls: MutableMap<Int, ClientCall<ByteArray, ByteArray>> = ConcurrentHashMap()
    private val serverStreamCalls: MutableMap<Int, ClientCall<ByteArray, ByteArray>> = ConcurrentHashMap()
    private val bidiCalls: MutableMap<Int, ClientCall<ByteArray, ByteArray>> = ConcurrentHashMap()

    // Bidi calls that have had data written to them
    private val halfClosed: MutableMap<Int, Boolean> = ConcurrentHashMap()
    /**
     * A record is added by startCall only after the call has started. It is removed by cancelCall,
     * closeCall or onClose, whichever runs first, and each of them looks the record up again
     * before logging.
     */
    private val callRecords: MutableMap<Int, CallStats> = ConcurrentHashMap()

    /**
     * Built on the first Cronet channel and then shared by every later Cronet channel.
     */
    private var cronetEngine: ExperimentalCronetEngine? = null
    /**
     * Reading this before setApplicationContext has run throws
     * UninitializedPropertyAccessException, so a Cronet channel cannot be created until then.
     */
    private lateinit var applicationContext: Context

    /**
     * The client key and certificate chain are used only when both byte arrays are present; they
     * go to SslContextBuilder.createSslContext with a null first argument. If either one is
     * missing, for example a key with no chain, the platform default factory is returned instead.
     */
    private fun buildSslSocketFactory(methodInfo: Map<*, *>): javax.net.ssl.SSLSocketFactory {
        val key = methodInfo["credentialsKey"] as ByteArray?
        val chain = methodInfo["certificatesChain"] as ByteArray?

        return if (key != null && chain != null) {
            SslContextBuilder.createSslContext(
                null,
                ByteArrayInputStream(chain),
                ByteArrayInputStream(key)
            ).socketFactory
        } else {
            javax.net.ssl.SSLSocketFactory.getDefault() as javax.net.ssl.SSLSocketFactory
        }
    }

    fun cancelCall(callId: Int) {
        try {
            // Every call still held gets a transport-level cancel, then is dropped from the maps in
            // the finally block.
            unaryCalls[callId]?.cancel("Cancelled by client.", null)
            serverStreamCalls[callId]?.cancel("Cancelled by client.", null)
            bidiCalls[callId]?.cancel("Cancelled by client.", null)
        } catch (e: Exception) {
            AppLogger.error("GrpcCall", "cancel callId: $callId error: ", e)
        } finally {
            unaryCalls.remove(callId)
            serverStreamCalls.remove(callId)
            bidiCalls.remove(callId)
            halfClosed.remove(callId)
            // The record is marked ended before describeCancel builds the log text. If onClose
            // arrives after the record is removed below, its non-OK status makes it log the
            // fallback "not right" text instead.
            callRecords[callId]?.markEnded()

            if (callRecords.containsKey(callId)) {
                AppLogger.info(
                    "GrpcCall",
                    callRecords[callId]?.describeCancel() ?: "cancelCall callId: $callId not right"
                )
            }
            callRecords.remove(callId)
        }
    }

    fun closeCall(callId: Int) {
        try {
            // A unary or server-streaming call is half-closed only while it reports isReady, since
            // writeData half-closes it after its one request; a bidi call is half-closed whether or
            // not flow control reports it ready. Streaming calls stay in their maps, so onMessage
            // keeps requesting the remaining responses, until onClose removes them.
            if (unaryCalls[callId]?.isReady == true) {
                unaryCalls[callId]?.halfClose()
            } else if (serverStreamCalls[callId]?.isReady == true) {
                serverStreamCalls[callId]?.halfClose()
            } else if (bidiCalls[callId] != null) {
                bidiCalls[callId]?.halfClose()
            }
        } catch (e: Exception) {
            AppLogger.error("GrpcCall", "close callId: $callId error: ", e)
        } finally {
            // Only the unary entry is removed here, so a later cancelCall can no longer reach a
            // unary call. Because the record is also dropped, onClose finds no record for this id.
            unaryCalls.remove(callId)
            halfClosed.remove(callId)
            callRecords[callId]?.markEnded()

            if (callRecords.containsKey(callId)) {
                AppLogger.info(
                    "GrpcCall",
                    callRecords[callId]?.describeClose() ?: "close callId: $callId not right"
                )
            }
            callRecords.remove(callId)
        }
    }

    /**
     * An id that already exists returns true at once, and the options passed with it are ignored.
     * Each required key is cast with "as", so a missing or wrongly typed value throws out of this
     * method; the method has no path that returns false.
     */
    fun createChannel(baseCallOptions: Map<*, *>): Boolean {
        val channelId = baseCallOptions["channelId"] as Int

        if (channels.containsKey(channelId)) {
            return true
        }

        val host = baseCallOptions["host"] as String
        val port = baseCallOptions["port"] as Int
        val transportCronet = baseCallOptions["transportCronet"] as Boolean
        val authority = baseCallOptions["authority"] as String
        val userAgent = baseCallOptions["userAgent"] as String
        val idleTimeout = baseCallOptions["idleTimeout"] as Int
        val tlsEnable = baseCallOptions["TLSEnable"] as Boolean

        // Only the OkHttp builder receives these credentials. The Cronet branch takes none, so
        // TLSEnable and the certificate keys do not affect Cronet channels.
        val credentials = if (tlsEnable) {
            SslSocketFactoryChannelCredentials.create(buildSslSocketFactory(baseCallOptions))
        } else {
            InsecureChannelCredentials.create()
        }

        val channelBuilder: ManagedChannelBuilder<*> = if (transportCronet) {
            // The single engine has HTTP/2 and QUIC enabled and is reused for later Cronet
            // channels.
            if (cronetEngine == null) {
                cronetEngine = ExperimentalCronetEngine.Builder(applicationContext)
                    .enableHttp2(true)
                    .enableQuic(true)
                    .build()
            }
            CronetChannelBuilder.forAddress(host, port, cronetEngine)
        } else {
            OkHttpChannelBuilder.forAddress(host, port, credentials)
        }
        // 16 * 1024 * 1024 = 16,777,216 bytes is the largest incoming message accepted. gRPC fails
        // a call that receives a larger message with RESOURCE_EXHAUSTED.
        channelBuilder.maxInboundMessageSize(16 * 1024 * 1024)

        if (authority.isNotEmpty()) {
            channelBuilder.overrideAuthority(authority)
        }

        if (userAgent.isNotEmpty()) {
            channelBuilder.userAgent(userAgent)
        }

        // The value is read as seconds, and zero or a negative value leaves the builder's default
        // idle timeout in place.
        if (idleTimeout > 0) {
            channelBuilder.idleTimeout(idleTimeout.toLong(), TimeUnit.SECONDS)
        }

        val retryEnable = baseCallOptions["retryEnable"] as Boolean
        // maxAttempts is used only in the log line below. It is read only when retry is on, so it
        // logs as 0 otherwise, while the retry policy itself comes from the service config built
        // by CallOptionsParser.
        var maxAttempts: Number = 0
        if (retryEnable) {
            maxAttempts = baseCallOptions["maxAttempts"] as Number
            channelBuilder
                .defaultServiceConfig(CallOptionsParser.parseServiceConfig(baseCallOptions))
                .enableRetry()
        } else {
            channelBuilder.disableRetry()
        }

        val channel = channelBuilder.build()
        // The channel is stored only after build succeeds, so a failed build leaves no entry
        // behind.
        channels[channelId] = channel

        AppLogger.info(
            "GrpcCall",
            "create channelId: $channelId, host: $host, port: $port, retryEnable: $retryEnable, maxAttempts: $maxAttempts, transportCronet: $transportCronet"
        )
        return true
    }

    fun setApplicationContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }

    /**
     * shutdown lets calls already started run to completion while refusing new ones. Once the
     * entry is removed, startCall for this id returns false until createChannel runs again.
     */
    fun shutdownChannel(baseCallOptions: Map<*, *>) {
        try {
            val channelId = baseCallOptions["channelId"] as Int
            val channel = channels[channelId]
            channel?.shutdown()
            channels.remove(channelId)

            AppLogger.info("GrpcCall", "shutdown channelId: $channelId")
        } catch (e: Exception) {
            AppLogger.error("GrpcCall", "shutdown channelId error", e)
        }
    }

    /**
     * A type of 1 means server streaming, 2 means bidi, and any other value means unary. The
     * method returns false when the channel is unknown or when any later step throws; the
     * channelId and callId casts happen before the try, so a bad cast there throws to the caller.
     */
    fun startCall(methodInfo: Map<*, *>, type: Int): Boolean {
        val channelId = methodInfo["channelId"] as Int
        val callId = methodInfo["callId"] as Int

        try {
            val channel = channels[channelId] ?: return false
            val rawPath = methodInfo["path"] as String
            // MethodDescriptor expects a name of the form "service/method", so for example
            // "/pkg.Svc/Call" becomes "pkg.Svc/Call".
            val path = rawPath.removePrefix("/")
            // Every key is made with the ASCII marshaller. gRPC rejects a key ending in "-bin" for
            // that marshaller, so such a key throws and makes startCall return false.
            val rawMetaData = methodInfo["metadata"] as Map<String, String>
            val timeout = methodInfo["timeout"] as Int

            val meta = Metadata().apply {
                rawMetaData.forEach { (k, v) ->
                    put(Metadata.Key.of(k, Metadata.ASCII_STRING_MARSHALLER), v)
                }
            }

            val methodType = when (type) {
                1 -> MethodDescriptor.MethodType.SERVER_STREAMING
                2 -> MethodDescriptor.MethodType.BIDI_STREAMING
                else -> MethodDescriptor.MethodType.UNARY
            }

            val methodDescriptor = MethodDescriptor.newBuilder<ByteArray, ByteArray>()
                .setType(methodType)
                .setFullMethodName(path)
                .setRequestMarshaller(ByteArrayMarshaller)
                .setResponseMarshaller(ByteArrayMarshaller)
                .build()

            val clientCall = channel.newCall(
                methodDescriptor,
                CallOptionsParser.parseCallOptions(methodInfo)
            )

            // Streaming calls ask for one message at a time, and onMessage requests the next one.
            // A unary call asks for two messages up front and is never asked for more.
            when (type) {
                1 -> {
                    clientCall.start(CallListener(path, callId, true), meta)
                    clientCall.request(1)
                    serverStreamCalls[callId] = clientCall
                }

                2 -> {
                    clientCall.start(CallListener(path, callId, true), meta)
                    clientCall.request(1)
                    bidiCalls[callId] = clientCall
                }

                else -> {
                    clientCall.start(CallListener(path, callId, false), meta)
                    clientCall.request(2)
                    unaryCalls[callId] = clientCall
                }
            }
            // The record is written last, so a call whose start throws never gets one, and the
            // catch below clears any map entry already made.
            callRecords[callId] =
                CallStats(channelId, path, callId, Calendar.getInstance().time, methodType, timeout)
            return true
        } catch (e: Exception) {
            AppLogger.error(
                "GrpcCall",
                "start call channelId: $channelId, callId: $callId error: ",
                e
            )
            unaryCalls.remove(callId)
            serverStreamCalls.remove(callId)
            bidiCalls.remove(callId)
            callRecords.remove(callId)
            return false
        }
    }

    /**
     * awaitTermination blocks the calling thread for up to one second while the channel finishes,
     * but it does not shut the channel down itself. The entry is removed whether or not the
     * channel finished in time.
     */
    fun terminateChannel(baseCallOptions: Map<*, *>) {
        try {
            val channelId = baseCallOptions["channelId"] as Int
            val channel = channels[channelId]
            channel?.awaitTermination(1, TimeUnit.SECONDS)
            channels.remove(channelId)

            AppLogger.info("GrpcCall", "terminate channelId: $channelId")
        } catch (e: Exception) {
            AppLogger.error("GrpcCall", "terminate channelId: ", e)
        }
    }

    /**
     * An id found in none of the maps sends nothing. Sent bytes are counted only after the send
     * path completes without throwing.
     */
    fun writeData(callId: Int, data: ByteArray) {
        try {
            if (unaryCalls.containsKey(callId)) {
                val call = unaryCalls[callId]
                // A unary call takes exactly one message and is half-closed here. It stays in the
                // map until onClose, so cancelCall can still cancel it.
                call?.sendMessage(data)
                call?.halfClose()
            } else if (serverStreamCalls.containsKey(callId)) {
                val call = serverStreamCalls[callId]
                call?.sendMessage(data)
                // A server-streaming call is half-closed after its single request but stays in the
                // map, so onMessage can keep requesting and cancelCall can still cancel it.
                call?.halfClose()
            } else if (bidiCalls.containsKey(callId)) {
                val call = bidiCalls[callId]
                call?.sendMessage(data)
                halfClosed[callId] = true
            }
            callRecords[callId]?.addSentBytes(data.size)
        } catch (e: Exception) {
            AppLogger.error("GrpcCall", "writeData callId: $callId, error: ", e)
        }
    }

    /**
     * Bytes pass through unchanged in both directions, and a null stream parses to an empty array.
     */
    private object ByteArrayMarshaller : MethodDescriptor.Marshaller<ByteArray> {
        override fun stream(value: ByteArray): InputStream =
            ByteArrayInputStream(value)

        override fun parse(stream: InputStream?): ByteArray =
            stream?.let {
                stream.readBytes()
            } ?: ByteArray(0)
    }

    /**
     * Each call gets its own listener, which carries the path and callId used in events and log
     * lines.
     */
    private class CallListener(
        private val path: String,
        private val callId: Int,
        private val streaming: Boolean
    ) : ClientCall.Listener<ByteArray>() {
        /**
         * A null message is forwarded as an empty array and counted as 0 bytes. Only the map that
         * holds this call has an entry, so only a streaming call requests its next message, and
         * none is requested once onClose or cancelCall has removed the entry.
         */
        override fun onMessage(message: ByteArray?) {
            CallEventSender.notifyMessage(callId, message ?: ByteArray(0))
            callRecords[callId]?.addReceivedBytes(message?.size ?: 0)
            serverStreamCalls[callId]?.request(1)
            bidiCalls[callId]?.request(1)
        }

        /**
         * Trailers are gathered the same way as headers. A key that fails to read is logged and
         * skipped, and the remaining keys are still collected.
         */
        override fun onClose(status: Status?, metadata: Metadata?) {
            val map = hashMapOf<String, String>()

            metadata?.apply {
                for (key in this.keys()) {
                    try {
                        // A "-bin" key must be read with the binary marshaller, because the ASCII
                        // one throws for it. The bytes are turned into base64 text.
                        if (key.endsWith("-bin")) {
                            val rawBytes = this.get(
                                Metadata.Key.of(
                                    key,
                                    Metadata.BINARY_BYTE_MARSHALLER
                                )
                            ) as ByteArray
                            map[key] = BaseEncoding.base64().encode(rawBytes) ?: ""
                        } else {
                            map[key] = this.get(
                                Metadata.Key.of(
                                    key,
                                    Metadata.ASCII_STRING_MARSHALLER
                                )
                            ) ?: ""
                        }
                    } catch (e: Exception) {
                        AppLogger.warn(
                            "GrpcCall",
                            "call response onClose warning path: $path , callId: $callId , error: $e"
                        )
                    }
                }
            }

            // A null status is reported as code 0, the value of OK, with an empty description.
            CallEventSender.notifyTrailers(
                callId,
                map,
                status?.code?.value() ?: 0,
                status?.description ?: ""
            )

            // The record is finished before it is described and removed, and the ended call leaves
            // the call maps.
            unaryCalls.remove(callId)
            serverStreamCalls.remove(callId)
            bidiCalls.remove(callId)
            callRecords[callId]?.finish(status, metadata)
            // Only closes whose status differs from Status.OK have the record's description
            // logged; successful calls close silently.
            if (status != Status.OK) {
                AppLogger.info(
                    "GrpcCall",
                    callRecords[callId]?.describe() ?: "onClose callId: $callId not right"
                )
            }
            callRecords.remove(callId)
        }

        /**
         * A key that fails to decode is logged and left out, while the rest are still sent. The
         * record receives the raw metadata before the decoded map is sent as an event.
         */
        override fun onHeaders(metadata: Metadata?) {
            val map = hashMapOf<String, String>()

            metadata?.apply {
                for (key in this.keys()) {
                    try {
                        if (key.endsWith("-bin")) {
                            val rawBytes = this.get(
                                Metadata.Key.of(
                                    key,
                                    Metadata.BINARY_BYTE_MARSHALLER
                                )
                            ) as ByteArray
                            map[key] = BaseEncoding.base64().encode(rawBytes) ?: ""
                        } else {
                            map[key] = this.get(
                                Metadata.Key.of(
                                    key,
                                    Metadata.ASCII_STRING_MARSHALLER
                                )
                            ) ?: ""
                        }
                    } catch (e: Exception) {
                        AppLogger.warn(
                            "GrpcCall",
                            "call response headers warning path: $path , callId: $callId , error: $e"
                        )
                    }
                }
            }

            callRecords[callId]?.setHeaders(metadata)
            CallEventSender.notifyHeaders(callId, map)
        }
    }
}
