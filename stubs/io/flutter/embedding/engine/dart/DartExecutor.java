// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An in-process messenger with two ends. This object is the app's end: its handlers receive what
 * the Dart end sends, and what it sends goes to the Dart end's handler for the channel, else to the
 * Dart end's fallback handler. With no handler the reply is null, as Flutter answers a channel
 * nobody listens on. Delivery is synchronous, on the sender's thread.
 */
public class DartExecutor implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> appHandlers = new ConcurrentHashMap<>();
  private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
  private static volatile FallbackHandler initialDartFallbackHandler;
  private final FallbackHandler dartFallbackHandler = initialDartFallbackHandler;

  private final BinaryMessenger dartMessenger = new BinaryMessenger() {
    @Override
    public void send(String channel, ByteBuffer message) {
      send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
      deliver(channel, appHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
      register(dartHandlers, channel, handler);
    }
  };

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  /** The Dart end, which a test or the start runner drives. */
  public BinaryMessenger getDartMessenger() {
    return dartMessenger;
  }

  /** Receives what the app sends on channels with no Dart handler of their own. */
  public interface FallbackHandler {
    void onMessage(String channel, ByteBuffer message, BinaryReply reply);
  }

  /** The fallback handler executors created from now on start with (the Dart side a test plays). */
  public static void setInitialDartFallbackHandler(FallbackHandler handler) {
    initialDartFallbackHandler = handler;
  }

  @Override
  public void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    BinaryMessageHandler handler = dartHandlers.get(channel);
    FallbackHandler fallback = dartFallbackHandler;
    if (handler == null && fallback != null) {
      handler = (m, r) -> fallback.onMessage(channel, m, r);
    }
    deliver(channel, handler, message, callback);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    register(appHandlers, channel, handler);
  }

  private static void register(
      Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  private static void deliver(String channel, BinaryMessageHandler handler, ByteBuffer message,
      BinaryReply callback) {
    AtomicBoolean done = new AtomicBoolean();
    BinaryReply reply = bytes -> {
      if (done.getAndSet(true)) {
        throw new IllegalStateException("Reply already submitted");
      }
      if (callback != null) {
        callback.reply(copy(bytes));
      }
    };
    if (handler == null) {
      reply.reply(null);
      return;
    }
    try {
      handler.onMessage(copy(message), reply);
    } catch (Exception e) {
      Log.e("DartExecutor", "Uncaught exception in binary message listener on " + channel, e);
      if (!done.get()) {
        reply.reply(null);
      }
    }
  }

  /** The bytes from 0 to the position, in a fresh buffer read from 0; null for no bytes. */
  private static ByteBuffer copy(ByteBuffer buffer) {
    if (buffer == null || buffer.position() == 0) {
      return null;
    }
    ByteBuffer source = buffer.duplicate();
    source.flip();
    ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining()).order(ByteOrder.nativeOrder());
    copy.put(source);
    copy.flip();
    return copy;
  }
}
