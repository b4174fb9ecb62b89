package app.grpc

import io.grpc.CallOptions
import io.grpc.Codec
import java.util.concurrent.TimeUnit

/**
 * Builds gRPC call options and the retry service config from channel arguments.
 */
object CallOptionsParser {
  /**
   * Every retry key must be present with the cast type; a missing key makes its cast throw.
   * Numbers go in as Double, the only number type gRPC's service config takes.
   */
  fun parseServiceConfig(options: Map<*, *>): Map<String, Any> {
    var retryPolicy = hashMapOf<String, Any?>(
      "maxAttempts" to (options["maxAttempts"] as Number).toDouble(),
      "initialBackoff" to options["initialBackoff"] as String,
      "maxBackoff" to options["maxBackoff"] as String,
      "backoffMultiplier" to (options["backoffMultiplier"] as Number).toDouble(),
      "retryableStatusCodes" to (options["retryableStatusCodes"] as Collection<*>).map { if (it is Number) it.toDouble() else it }
    )
    return hashMapOf<String, Any>(
      "methodConfig" to listOf(hashMapOf<String, Any?>(
        "name" to listOf(hashMapOf("service" to "")),
        "retryPolicy" to retryPolicy
      ))
    )
  }

  fun parseCallOptions(options: Map<*, *>): CallOptions {
    var callOptions: CallOptions = CallOptions.DEFAULT
    val compressionGzip = options["compressionGzip"] as Boolean
    // Whole seconds; zero or a negative value means no deadline is set.
    val timeout = options["timeout"] as Int

    if (compressionGzip) {
      callOptions = callOptions.withCompression(Codec.Gzip().messageEncoding)
    }

    if (timeout > 0) {
      callOptions = callOptions.withDeadlineAfter(timeout.toLong(), TimeUnit.SECONDS)
    }

    return callOptions
  }
}
