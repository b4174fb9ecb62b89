// Stand-in for the app's remote gRPC server (not available here): a loopback peer on grpc-okhttp's own server with
// byte[] methods test.Echo/Unary (one echo), test.Echo/ServerStream (three echoes per request) and test.Echo/Bidi
// (one echo per message). It echoes the request metadata as headers and trailers and adds the last message as the
// binary trailer "x-last-bin". Other methods end in UNIMPLEMENTED (the server's own answer).
package grpcpeer;

import io.grpc.InsecureServerCredentials;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerCredentials;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.TlsServerCredentials;
import io.grpc.okhttp.OkHttpServerBuilder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

public final class LoopbackGrpcPeer {
  private static final List<String> NOT_ECHOED = Arrays.asList("content-type", "te", "user-agent", "grpc-accept-encoding", "grpc-encoding", "grpc-timeout");
  private static final Metadata.Key<byte[]> LAST = Metadata.Key.of("x-last-bin", Metadata.BINARY_BYTE_MARSHALLER);

  private LoopbackGrpcPeer() {
  }

  /** Plain text on 127.0.0.1:port (0 picks a free port: see Server.getPort()). */
  public static Server start(int port) throws IOException {
    return start(port, InsecureServerCredentials.create());
  }

  /** TLS with the given PEM chain and PKCS#8 key, requiring a client certificate signed by clientCaPem. */
  public static Server startTls(int port, byte[] certChainPem, byte[] keyPem, byte[] clientCaPem) throws IOException {
    return start(port, TlsServerCredentials.newBuilder()
        .keyManager(new ByteArrayInputStream(certChainPem), new ByteArrayInputStream(keyPem))
        .trustManager(new ByteArrayInputStream(clientCaPem))
        .clientAuth(TlsServerCredentials.ClientAuth.REQUIRE).build());
  }

  private static Server start(int port, ServerCredentials credentials) throws IOException {
    ServerServiceDefinition service = ServerServiceDefinition.builder("test.Echo")
        .addMethod(method("Unary", MethodDescriptor.MethodType.UNARY), echo(1))
        .addMethod(method("ServerStream", MethodDescriptor.MethodType.SERVER_STREAMING), echo(3))
        .addMethod(method("Bidi", MethodDescriptor.MethodType.BIDI_STREAMING), echo(1))
        .build();
    return OkHttpServerBuilder.forPort(new InetSocketAddress("127.0.0.1", port), credentials)
        .addService(service).build().start();
  }

  private static MethodDescriptor<byte[], byte[]> method(String name, MethodDescriptor.MethodType type) {
    MethodDescriptor.Marshaller<byte[]> bytes = new MethodDescriptor.Marshaller<byte[]>() {
      @Override
      public InputStream stream(byte[] value) {
        return new ByteArrayInputStream(value);
      }

      @Override
      public byte[] parse(InputStream stream) {
        try {
          return stream.readAllBytes();
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
    };
    return MethodDescriptor.<byte[], byte[]>newBuilder().setType(type)
        .setFullMethodName(MethodDescriptor.generateFullMethodName("test.Echo", name))
        .setRequestMarshaller(bytes).setResponseMarshaller(bytes).build();
  }

  /** Answers each request message with copies echoes of it; closes OK with the echoed trailers on half-close. */
  private static ServerCallHandler<byte[], byte[]> echo(int copies) {
    return (call, headers) -> {
      Metadata echoed = new Metadata();
      for (String key : headers.keys()) {
        if (!NOT_ECHOED.contains(key) && !key.endsWith("-bin")) {
          Metadata.Key<String> k = Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER);
          echoed.put(k, headers.get(k));
        }
      }
      call.sendHeaders(echoed);
      call.request(1);
      return new ServerCall.Listener<byte[]>() {
        private byte[] last = new byte[0];

        @Override
        public void onMessage(byte[] message) {
          last = message;
          for (int i = 0; i < copies; i++) {
            call.sendMessage(message);
          }
          call.request(1);
        }

        @Override
        public void onHalfClose() {
          Metadata trailers = new Metadata();
          trailers.merge(echoed);
          trailers.put(LAST, last);
          call.close(Status.OK, trailers);
        }
      };
    };
  }
}
