// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.util.Log;
import androidx.lifecycle.Lifecycle;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's plug-ins (FlutterEngine.getPlugins()): one per class, attached to the engine when
 * added and, if ActivityAware, to the activity while one is attached.
 */
public class FlutterEngineConnectionRegistry {
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private ActivityPluginBinding activityBinding;

  FlutterEngineConnectionRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
    this.pluginBinding = pluginBinding;
  }

  public synchronized void add(FlutterPlugin plugin) {
    if (has(plugin.getClass())) {
      Log.w("FlutterEngineCxnRegstry", "Plugin " + plugin + " is already registered with this engine.");
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(pluginBinding);
    if (plugin instanceof ActivityAware && activityBinding != null) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public synchronized boolean has(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }

  public synchronized void remove(Class<? extends FlutterPlugin> pluginClass) {
    FlutterPlugin plugin = plugins.remove(pluginClass);
    if (plugin == null) {
      return;
    }
    if (plugin instanceof ActivityAware && activityBinding != null) {
      ((ActivityAware) plugin).onDetachedFromActivity();
    }
    plugin.onDetachedFromEngine(pluginBinding);
  }

  public synchronized void removeAll() {
    for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
      remove(pluginClass);
    }
  }

  /** Attaches every ActivityAware plug-in to the activity, its lifecycle behind a HiddenLifecycleReference. */
  public synchronized void attachToActivity(Activity activity, Lifecycle lifecycle) {
    // Any earlier activity gets a full onDetachedFromActivity first; unlike the embedding, this
    // stub never sends the config-change detach and reattach callbacks.
    detachFromActivity();
    HiddenLifecycleReference lifecycleReference = new HiddenLifecycleReference(lifecycle);
    // Unlike the embedding's binding, this one offers only the activity and its lifecycle, so
    // plug-ins cannot add activity-result, permission or new-intent listeners through it.
    activityBinding = new ActivityPluginBinding() {
      @Override
      public Activity getActivity() {
        return activity;
      }

      @Override
      public Object getLifecycle() {
        return lifecycleReference;
      }
    };
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  public synchronized void detachFromActivity() {
    if (activityBinding == null) {
      return;
    }
    activityBinding = null;
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
  }
}
