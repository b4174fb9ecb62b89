// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** What an ActivityAware plug-in gets: the activity and its lifecycle (a HiddenLifecycleReference). */
public interface ActivityPluginBinding {
  Activity getActivity();

  Object getLifecycle();
}
