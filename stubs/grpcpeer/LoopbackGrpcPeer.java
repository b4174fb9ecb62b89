// Stand-in for the app's remote gRPC server (not available here): a loopback peer on grpc-okhttp's own server with
// byte[] methods test.Echo/Unary (one echo), test.Echo/ServerStream (three echoes per request) and test.Echo/Bidi
// (one echo per message). It echoes the request metadata as headers and trailers and adds the last message as the
// binary trailer "x-last-bin". Other methods end in UNIMPLEMENTED (the server's own answer). Plain text or TLS, with or
// without client certificates.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.List;

public final class LoopbackGrpcPeer {
  private static final List<String> NOT_ECHOED = Arrays.asList("content-type", "te", "user-agent", "grpc-accept-encoding", "grpc-encoding", "grpc-timeout");
  private static final Metadata.Key<byte[]> LAST = Metadata.Key.of("x-last-bin", Metadata.BINARY_BYTE_MARSHALLER);

  private LoopbackGrpcPeer() {
  }

  /**
   * For the start command ("run grpcpeer.LoopbackGrpcPeer PORT [CHAIN.pem KEY.pem CA.pem [REQUIRE|OPTIONAL|NONE]]"):
   * plain text, or TLS asking a client certificate from CA as the last argument says (default REQUIRE); with TLS
   * this JVM's default trust store is set to CA as well, as a device trusts the real server's issuer.
   */
  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    if (args.length < 4) {
      start(port);
      return;
    }
    byte[] ca = Files.readAllBytes(Paths.get(args[3]));
    TlsServerCredentials.ClientAuth auth = args.length > 4 ? TlsServerCredentials.ClientAuth.valueOf(args[4]) : TlsServerCredentials.ClientAuth.REQUIRE;
    startTls(port, Files.readAllBytes(Paths.get(args[1])), Files.readAllBytes(Paths.get(args[2])), ca, auth);
    trustCa(ca);
  }

  /** Makes the default trust store of this JVM (javax.net.ssl.trustStore) hold only the given PEM CA. */
  public static void trustCa(byte[] caPem) throws Exception {
    KeyStore trust = KeyStore.getInstance("PKCS12");
    trust.load(null, null);
    trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(caPem)));
    File store = File.createTempFile("trust", ".p12");
    store.deleteOnExit();
    try (FileOutputStream out = new FileOutputStream(store)) {
      trust.store(out, "changeit".toCharArray());
    }
    System.setProperty("javax.net.ssl.trustStore", store.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
  }

  /** Plain text on 127.0.0.1:port (0 picks a free port: see Server.getPort()). */
  public static Server start(int port) throws IOException {
    return start(port, InsecureServerCredentials.create());
  }

  /** TLS with the given PEM chain and PKCS#8 key, requiring a client certificate signed by clientCaPem. */
  public static Server startTls(int port, byte[] certChainPem, byte[] keyPem, byte[] clientCaPem) throws IOException {
    return startTls(port, certChainPem, keyPem, clientCaPem, TlsServerCredentials.ClientAuth.REQUIRE);
  }

  /** TLS as above, asking a client certificate as auth says (NONE: none; a Cronet channel has none to give). */
  public static Server startTls(int port, byte[] certChainPem, byte[] keyPem, byte[] clientCaPem, TlsServerCredentials.ClientAuth auth) throws IOException {
    return start(port, TlsServerCredentials.newBuilder()
        .keyManager(new ByteArrayInputStream(certChainPem), new ByteArrayInputStream(keyPem))
        .trustManager(new ByteArrayInputStream(clientCaPem))
        .clientAuth(auth).build());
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
