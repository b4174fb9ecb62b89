// Stand-in for Cronet's org.chromium.net.CronetEngine (Chromium's network stack, not served by Maven Central).
package org.chromium.net;

/** A network engine; the stand-in's channels are carried by grpc-okhttp (io.grpc.cronet.CronetChannelBuilder). */
public abstract class CronetEngine {
}
