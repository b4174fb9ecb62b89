// Stand-in for grpc-cronet's io.grpc.cronet.CronetChannelBuilder (grpc-cronet and Cronet are not served by Maven
// Central): hands the channel on to grpc-okhttp over TLS, as a Cronet channel always uses https.
package io.grpc.cronet;

import io.grpc.ForwardingChannelBuilder2;
import io.grpc.ManagedChannelBuilder;
import io.grpc.okhttp.OkHttpChannelBuilder;
import org.chromium.net.CronetEngine;

public final class CronetChannelBuilder extends ForwardingChannelBuilder2<CronetChannelBuilder> {
  private final ManagedChannelBuilder<?> delegate;

  private CronetChannelBuilder(String host, int port) {
    delegate = OkHttpChannelBuilder.forAddress(host, port).useTransportSecurity();
  }

  public static CronetChannelBuilder forAddress(String host, int port, CronetEngine cronetEngine) {
    return new CronetChannelBuilder(host, port);
  }

  @Override
  protected ManagedChannelBuilder<?> delegate() {
    return delegate;
  }
}
