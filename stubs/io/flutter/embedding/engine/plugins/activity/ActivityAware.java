// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that wants to know the activity the engine is attached to. */
public interface ActivityAware {
  void onAttachedToActivity(ActivityPluginBinding binding);

  void onDetachedFromActivityForConfigChanges();

  void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

  void onDetachedFromActivity();
}
