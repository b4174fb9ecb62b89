// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Sends binary messages to the other side and receives them by channel name. A message or reply
 * holds the bytes from 0 to its position, as in the real embedding; null stands for no bytes.
 */
public interface BinaryMessenger {
  void send(String channel, ByteBuffer message);

  void send(String channel, ByteBuffer message, BinaryReply callback);

  void setMessageHandler(String channel, BinaryMessageHandler handler);

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  interface BinaryReply {
    void reply(ByteBuffer reply);
  }
}
