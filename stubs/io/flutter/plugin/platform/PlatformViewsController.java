// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the Dart side's "flutter/platform_views" calls: "create" {id, viewType, params} makes a
 * view with the registered factory (params sent as bytes are decoded with the factory's codec) and
 * shows it in the attached container; "dispose" {id} (or the bare id) removes and disposes it.
 */
public class PlatformViewsController implements PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new ConcurrentHashMap<>();
  private final Map<Integer, PlatformView> views = new ConcurrentHashMap<>();
  private final Context applicationContext;
  private Context context;
  private ViewGroup container;

  public PlatformViewsController(Context applicationContext, BinaryMessenger messenger) {
    this.applicationContext = applicationContext;
    new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
  }

  @Override
  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    return factories.putIfAbsent(viewTypeId, factory) == null;
  }

  /** Views are created with this context and added to this container. */
  public void attach(Context context, ViewGroup container) {
    this.context = context;
    this.container = container;
  }

  public void detach() {
    context = null;
    container = null;
  }

  /** Disposes every view. */
  public void onDetachedFromEngine() {
    for (Integer id : views.keySet()) {
      dispose(id);
    }
  }

  public PlatformView getPlatformViewById(int id) {
    return views.get(id);
  }

  private void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if ("create".equals(call.method)) {
      int id = call.argument("id");
      String viewType = call.argument("viewType");
      PlatformViewFactory factory = factories.get(viewType);
      if (factory == null) {
        result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
        return;
      }
      if (views.containsKey(id)) {
        result.error("error", "Trying to create an already created platform view, view id: " + id, null);
        return;
      }
      Object params = call.argument("params");
      if (params instanceof byte[]) {
        byte[] bytes = (byte[]) params;
        params = factory.getCreateArgsCodec().decodeMessage(
            bytes.length == 0 ? null : ByteBuffer.wrap(bytes));
      }
      PlatformView view = factory.create(context != null ? context : applicationContext, id, params);
      views.put(id, view);
      View v = view.getView();
      if (container != null && v != null) {
        container.addView(v);
        view.onFlutterViewAttached(container);
      }
      result.success(null);
    } else if ("dispose".equals(call.method)) {
      int id = call.arguments instanceof Map ? call.<Integer>argument("id") : call.<Integer>arguments();
      if (!views.containsKey(id)) {
        result.error("error", "Trying to dispose a platform view with unknown id: " + id, null);
        return;
      }
      dispose(id);
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  private void dispose(int id) {
    PlatformView view = views.remove(id);
    View v = view.getView();
    if (v != null && v.getParent() instanceof ViewGroup) {
      ((ViewGroup) v.getParent()).removeView(v);
      view.onFlutterViewDetached();
    }
    view.dispose();
  }
}
