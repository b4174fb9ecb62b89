// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

/** Creates the platform views of one view type; createArgsCodec decodes the creation params. */
public abstract class PlatformViewFactory {
  private final MessageCodec<Object> createArgsCodec;

  public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  public abstract PlatformView create(Context context, int viewId, Object args);

  public final MessageCodec<Object> getCreateArgsCodec() {
    return createArgsCodec;
  }
}
