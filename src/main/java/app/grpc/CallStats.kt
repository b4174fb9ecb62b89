/*
 * Collects one call's byte counts, response headers, final status and timing, and renders them as
 * a single log line. Callers add bytes as messages flow, set headers when they arrive, then call
 * finish, which stamps the end time. describe reads whatever has been recorded so far, so unset
 * fields print as null.
 */
package app.grpc

import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Per-call statistics used for logging.
 */
class CallStats(
  private val channelId: Int,
  private val path: String,
  private val callId: Int,
  private val requestTime: Date,
  private val methodType: MethodDescriptor.MethodType,
  private var timeout: Int,
  private var sendByteSize: Int = 0,
  private var receiveByteSize: Int = 0,
  private var headers: Metadata? = null,
  private var status: Status? = null,
  private var trailers: Metadata? = null,
  private var endTime: Date? = null,
  private var durationMs: Long? = null,
) {

  fun addReceivedBytes(size: Int) {
    // Plain Int sum, so a total past Int.MAX_VALUE wraps to a negative number.
    receiveByteSize += size;
  }

  fun addSentBytes(size: Int) {
    sendByteSize += size;
  }

  fun describeCancel(): String {
    return "cancel by client, ${this.describe()}"
  }

  fun describeClose(): String {
    return "close by client, ${this.describe()}"
  }

  /**
   * Records the end time and the duration since the request.
   */
  fun markEnded() {
    val now = Calendar.getInstance().time;
    this.endTime = now;
    // Wall-clock milliseconds: a request at 10:00:00.000 ending at 10:00:01.250 gives 1250.
    this.durationMs = now.time - requestTime.time;
  }

  fun setHeaders(headers: Metadata?) {
    this.headers = headers
  }

  fun finish(status: Status?, trailers: Metadata?) {
    this.status = status;
    this.trailers = trailers;
    this.markEnded();
  }

  fun describe(): String {
    // Null when headers are not yet set or lack this key, so the log shows null.
    val upstreamServiceTime: String? = this.headers?.get(Metadata.Key.of(
      "x-envoy-upstream-service-time",
      Metadata.ASCII_STRING_MARSHALLER)
    );

    // A new formatter is built on every call, and only the request time is formatted, in the
    // device locale.
    return "send request, callId: $callId, channelId: $channelId, path: $path, timeout: $timeout, " +
      "status: $status, requestTime: ${SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(requestTime)}, " +
      "sendByteSize: $sendByteSize, receiveByteSize: $receiveByteSize, duration: $durationMs, " +
      "x-envoy-upstream-service-time: $upstreamServiceTime"
  }
}
