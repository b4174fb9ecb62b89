// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Encodes and decodes the messages of a BasicMessageChannel. */
public interface MessageCodec<T> {
  ByteBuffer encodeMessage(T message);

  T decodeMessage(ByteBuffer message);
}
