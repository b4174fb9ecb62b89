// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.platform;

import android.view.View;

/** A native view shown inside the Flutter UI. */
public interface PlatformView {
  View getView();

  default void onFlutterViewAttached(View flutterView) {}

  default void onFlutterViewDetached() {}

  void dispose();
}
