// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * An activity hosting a FlutterEngine. onCreate creates the engine, calls configureFlutterEngine
 * (by default registering plug-ins through io.flutter.plugins.GeneratedPluginRegistrant), attaches
 * the ActivityAware plug-ins and shows a FrameLayout holding the platform views; onDestroy detaches
 * and destroys it all. Its androidx Lifecycle follows the activity callbacks.
 */
public class FlutterActivity extends Activity implements LifecycleOwner {
  private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    FrameLayout container = new FrameLayout(this);
    setContentView(container);
    flutterEngine = new FlutterEngine(this);
    flutterEngine.getPlatformViewsController().attach(this, container);
    configureFlutterEngine(flutterEngine);
    flutterEngine.getPlugins().attachToActivity(this, lifecycle);
  }

  /** Registers the generated plug-ins, as the real embedding does by reflection. */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    try {
      Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
          .getDeclaredMethod("registerWith", FlutterEngine.class)
          .invoke(null, flutterEngine);
    } catch (Exception e) {
      Log.e("GeneratedPluginsRegister", "Could not invoke the GeneratedPluginRegistrant", e);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override
  protected void onPause() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    flutterEngine.getPlugins().detachFromActivity();
    flutterEngine.getPlatformViewsController().detach();
    flutterEngine.destroy();
    super.onDestroy();
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycle;
  }

  public Context getContext() {
    return this;
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }
}
