/*
 * Exercises the app's gRPC method channel end to end, with the test playing Dart and a loopback
 * gRPC peer as the server. Each test starts its own peer. `channel` opens a channel to that peer's
 * port. `start` and `write` open and feed a call. Replies that the app pushes back towards Dart
 * are read from the harness's record of sent messages, either through `events` or by polling in
 * `trailers`. Channel and call ids come from static counters, so ids never repeat across tests run
 * in the same JVM.
 */
package app.grpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvator.wonderland.MainActivity;
import grpcpeer.LoopbackGrpcPeer;
import harness.DartSide;
import io.grpc.Server;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Drives "grpc_plugin" and "grpc_log_plugin" as Dart does, against the loopback gRPC peer. */
@RunWith(RobolectricTestRunner.class)
public class GrpcPluginTest {
  /**
   * Static, so these counters keep climbing across test methods and every channel or call id
   * handed to the plugin is fresh.
   */
  private static int nextChannel = 1;
  private static int nextCall = 1;
  private DartSide dart;
  private Server server;

  @Before
  public void launch() {
    dart = DartSide.launch(MainActivity.class, null);
  }

  @After
  public void stopPeer() {
    // Null when a test failed before starting its peer; `shutdownNow` drops any calls still open.
    if (server != null) server.shutdownNow();
  }

  /**
   * Sends `createChannel` with every key Dart sends, asserts the plugin answered true, and returns
   * the new id. With `retry` it adds a retry policy, and with `key` it adds client TLS material
   * read from test resources.
   */
  private int channel(boolean tls, String key, String chain, boolean retry) throws Exception {
    Map<String, Object> args = new HashMap<>();
    int id = nextChannel++;
    args.put("channelId", id);
    args.put("host", "127.0.0.1");
    args.put("port", server.getPort());
    args.put("transportCronet", false);
    args.put("authority", "");
    args.put("userAgent", "");
    args.put("idleTimeout", 0);
    args.put("TLSEnable", tls);
    args.put("retryEnable", retry);
    if (retry) { // numbers as Dart sends them: ints
      args.put("maxAttempts", 3);
      args.put("initialBackoff", "0.1s");
      args.put("maxBackoff", "1s");
      args.put("backoffMultiplier", 2);
      // Mixes a status name and a numeric code (14) on purpose, so the plugin must accept both
      // forms in one list.
      args.put("retryableStatusCodes", Arrays.asList("UNAVAILABLE", 14));
    }
    if (key != null) {
      args.put("credentialsKey", resource(key));
      args.put("certificatesChain", resource(chain));
    }
    assertEquals(true, dart.invoke("grpc_plugin", "createChannel", args).value);
    return id;
  }

  /**
   * Builds the `startCall` argument exactly as Dart shapes it: a two-element list of the call-info
   * map and the call type. The tests use 0 for unary, 1 for server streaming and 2 for
   * bidirectional calls.
   */
  private static List<Object> startArgs(int channelId, int callId, String path, int type, Map<String, String> metadata) {
    Map<String, Object> info = new HashMap<>();
    info.put("channelId", channelId);
    info.put("callId", callId);
    info.put("path", path);
    info.put("metadata", metadata);
    info.put("timeout", 5);
    info.put("compressionGzip", false);
    return Arrays.asList(info, type);
  }

  private Object start(int channelId, int callId, String path, int type, Map<String, String> metadata) {
    return dart.invoke("grpc_plugin", "startCall", startArgs(channelId, callId, path, type, metadata)).value;
  }

  /** Sends a call without waiting for its reply, as Dart does when it does not await it. */
  private void post(String method, Object args) {
    // Encodes the call by hand and passes a null reply handler. Nothing blocks on the answer, so
    // several posts reach the plugin back to back, in order.
    dart.activity.getFlutterEngine().getDartExecutor().getDartMessenger().send("grpc_plugin",
        StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), null);
  }

  private void write(int callId, String text) {
    dart.invoke("grpc_plugin", "writeData", Arrays.asList(callId, text.getBytes()));
  }

  /** The arguments of each call of method for callId the app made towards Dart. */
  private List<List<?>> events(String method, int callId) {
    // Argument index 0 is always the call id. For trailers, index 1 is the metadata map and index
    // 2 the status code.
    return dart.sent().stream().filter(s -> s.channel.equals("grpc_plugin") && s.isCall(method))
        .map(s -> (List<?>) ((MethodCall) s.message).arguments)
        .filter(a -> a.get(0).equals(callId)).collect(Collectors.toList());
  }

  private List<?> trailers(int callId) {
    // Polls every 20 ms for up to 5 s. If no trailers arrived, `get(0)` throws and the test fails
    // there.
    for (long end = System.currentTimeMillis() + 5000; events("didReceiveTrailers", callId).isEmpty()
        && System.currentTimeMillis() < end; ) {
      DartSide.waitMs(20);
    }
    return events("didReceiveTrailers", callId).get(0);
  }

  private static byte[] resource(String name) throws Exception {
    // Reads from `/grpc/` on the test classpath; a missing resource makes `in` null and the read
    // throws.
    try (InputStream in = GrpcPluginTest.class.getResourceAsStream("/grpc/" + name)) {
      return in.readAllBytes();
    }
  }

  @Test
  public void unaryCallEchoesMessageMetadataAndTrailers() throws Exception {
    server = LoopbackGrpcPeer.start(0);
    int ch = channel(false, null, null, true);
    int call = nextCall++;
    // Port 0 lets the peer pick a free port, which `channel` reads back through
    // `server.getPort()`.
    assertEquals(true, start(ch, call, "/test.Echo/Unary", 0, Map.of("x-trace", "t1")));
    write(call, "hello");
    List<?> end = trailers(call);
    assertEquals(0, end.get(2));
    assertEquals("t1", ((Map<?, ?>) end.get(1)).get("x-trace"));
    // Binary (`-bin`) trailer values reach Dart Base64-encoded, so the echoed "hello" is expected
    // as its Base64 text.
    assertEquals(Base64.getEncoder().encodeToString("hello".getBytes()), ((Map<?, ?>) end.get(1)).get("x-last-bin"));
    assertEquals("t1", ((Map<?, ?>) events("didReceiveHeaders", call).get(0).get(1)).get("x-trace"));
    assertArrayEquals("hello".getBytes(), (byte[]) events("didReceiveMessage", call).get(0).get(1));
  }

  @Test
  public void tlsChannelWithClientCertificate() throws Exception {
    server = LoopbackGrpcPeer.startTls(0, resource("server.pem"), resource("server.key"), resource("ca.pem"));
    LoopbackGrpcPeer.trustCa(resource("ca.pem"));
    try {
      int ch = channel(true, "client.key", "client.pem", false);
      int call = nextCall++;
      assertEquals(true, start(ch, call, "/test.Echo/Unary", 0, Map.of()));
      write(call, "secure");
      assertEquals(0, trailers(call).get(2));
      assertArrayEquals("secure".getBytes(), (byte[]) events("didReceiveMessage", call).get(0).get(1));
    } finally {
      // Clears the JSSE trust-store properties whatever the outcome, so later tests in the same
      // JVM do not see this CA.
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
    }
  }

  @Test
  public void streamingCalls() throws Exception {
    server = LoopbackGrpcPeer.start(0);
    int ch = channel(false, null, null, false);
    int stream = nextCall++;
    assertEquals(true, start(ch, stream, "/test.Echo/ServerStream", 1, Map.of()));
    write(stream, "s");
    // One request to the server-streaming method yields three echoes before an OK status (0).
    assertEquals(0, trailers(stream).get(2));
    assertEquals(3, events("didReceiveMessage", stream).size());

    int bidi = nextCall++;
    assertEquals(true, start(ch, bidi, "/test.Echo/Bidi", 2, Map.of()));
    write(bidi, "a");
    write(bidi, "b");
    // The fixed wait gives both echoes time to arrive. No trailers may appear yet, because the
    // bidi call stays open until `closeCall` half-closes it.
    DartSide.waitMs(300);
    assertEquals(2, events("didReceiveMessage", bidi).size());
    assertTrue(events("didReceiveTrailers", bidi).isEmpty());
    dart.invoke("grpc_plugin", "closeCall", bidi);
    assertEquals(0, trailers(bidi).get(2));

    int closed = nextCall++; // closed at once after its request: the other echoes and the trailers still come
    assertEquals(true, start(ch, closed, "/test.Echo/ServerStream", 1, Map.of()));
    // Posted without awaiting, so `writeData` and `closeCall` queue back to back. The check is
    // that closing right after the request still lets all three echoes and the trailers through.
    post("writeData", Arrays.asList(closed, "s".getBytes()));
    post("closeCall", closed);
    assertEquals(0, trailers(closed).get(2));
    assertEquals(3, events("didReceiveMessage", closed).size());

    int early = nextCall++; // closed before the new channel's stream is ready: still half-closed
    // The channel is created (and awaited) first, then `startCall` and `closeCall` are posted at
    // once. The close therefore lands before the stream is ready, and must still end the call with
    // OK.
    post("startCall", startArgs(channel(false, null, null, false), early, "/test.Echo/Bidi", 2, Map.of()));
    post("closeCall", early);
    assertEquals(0, trailers(early).get(2));
  }

  @Test
  public void failuresAndChannelEnds() throws Exception {
    server = LoopbackGrpcPeer.start(0);
    int ch = channel(false, null, null, false);
    int unknown = nextCall++;
    assertEquals(true, start(ch, unknown, "/test.Echo/Missing", 0, Map.of()));
    write(unknown, "x");
    assertEquals(12, trailers(unknown).get(2)); // UNIMPLEMENTED
    // The plugin answers false for this metadata instead of starting the call.
    assertEquals(false, start(ch, nextCall++, "/test.Echo/Unary", 0, Map.of("x-data-bin", "AA==")));

    int bidi = nextCall++; // cancelCall cancels a call written to and one not yet written to
    assertEquals(true, start(ch, bidi, "/test.Echo/Bidi", 2, Map.of()));
    write(bidi, "a");
    dart.invoke("grpc_plugin", "cancelCall", bidi);
    assertEquals(1, trailers(bidi).get(2)); // CANCELLED
    int unwritten = nextCall++;
    assertEquals(true, start(ch, unwritten, "/test.Echo/ServerStream", 1, Map.of()));
    dart.invoke("grpc_plugin", "cancelCall", unwritten);
    assertEquals(1, trailers(unwritten).get(2));
    // Arguments given as a bare map rather than the two-element list make the plugin answer with
    // an error, not false.
    assertEquals("error", dart.invoke("grpc_plugin", "startCall", Map.of("channelId", ch)).kind); // no list

    // Both shutdown and terminate leave the id unusable, so a later `startCall` on it answers
    // false.
    dart.invoke("grpc_plugin", "shutdownChannel", Map.of("channelId", ch));
    assertEquals(false, start(ch, nextCall++, "/test.Echo/Unary", 0, Map.of()));
    int other = channel(false, null, null, false);
    dart.invoke("grpc_plugin", "terminateChannel", Map.of("channelId", other));
    assertEquals(false, start(other, nextCall++, "/test.Echo/Unary", 0, Map.of()));
  }

  @Test
  public void logCallsFromDartReachTheLogger() {
    Map<String, Object> args = new HashMap<>();
    args.put("tag", "GrpcDart");
    args.put("message", "call failed");
    // The message must be logged under the tag that Dart passed, which Robolectric's `ShadowLog`
    // records.
    assertEquals("success", dart.invoke("grpc_log_plugin", "warn", args).kind);
    assertEquals("call failed", ShadowLog.getLogsForTag("GrpcDart").get(0).msg);
  }
}
