// Stand-in for Cronet's org.chromium.net.ExperimentalCronetEngine (not served by Maven Central).
package org.chromium.net;

import android.content.Context;

public class ExperimentalCronetEngine extends CronetEngine {
  /** The protocol switches have no effect on the stand-in: grpc-okhttp speaks HTTP/2 over TLS. */
  public static class Builder {
    public Builder(Context context) {
    }

    public Builder enableHttp2(boolean value) {
      return this;
    }

    public Builder enableQuic(boolean value) {
      return this;
    }

    public ExperimentalCronetEngine build() {
      return new ExperimentalCronetEngine();
    }
  }
}
