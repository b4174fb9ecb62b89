package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the Dart side of a launched FlutterActivity's engine: calls the app's channels, records what
 * the app sends towards Dart (answering it where told to), and idles the main looper while waiting.
 */
public class DartSide {
  /** What the app answered: a success value, an error, notImplemented, or nothing before the timeout. */
  public static final class Reply {
    public final String kind; // "success", "error", "notImplemented" or "noReply"
    public final Object value;
    public final String errorCode;
    public final String errorMessage;
    public final Object errorDetails;

    Reply(String kind, Object value, String errorCode, String errorMessage, Object errorDetails) {
      this.kind = kind;
      this.value = value;
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.errorDetails = errorDetails;
    }

    @Override
    public String toString() {
      if (kind.equals("success")) return "success " + show(value);
      if (kind.equals("error")) return "error " + errorCode + ": " + errorMessage + " " + show(errorDetails);
      return kind;
    }
  }

  /** One message the app sent towards Dart: a MethodCall or a decoded channel message. */
  public static final class Sent {
    public final String channel;
    public final Object message;

    Sent(String channel, Object message) {
      this.channel = channel;
      this.message = message;
    }

    public boolean isCall(String method) {
      return message instanceof MethodCall && ((MethodCall) message).method.equals(method);
    }

    @Override
    public String toString() {
      if (!(message instanceof MethodCall)) return channel + " " + show(message);
      MethodCall call = (MethodCall) message;
      return channel + " " + call.method + "(" + show(call.arguments) + ")";
    }
  }

  public long timeoutMs = 3000;
  public FlutterActivity activity;
  private BinaryMessenger dart;
  private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
  private final Map<String, Object> answers = new ConcurrentHashMap<>();
  private final Map<String, MessageCodec<Object>> codecs = new ConcurrentHashMap<>();
  private volatile Consumer<Sent> listener = s -> {};
  private volatile Consumer<String> lateListener = s -> {};

  private DartSide() {
    DartExecutor.setInitialDartFallbackHandler(this::onAppMessage);
  }

  /**
   * Starts the app with the activity (intent may be null) and this Dart side listening from its first message.
   * An activity that is no FlutterActivity (a push trampoline) is started, then the FlutterActivity it starts.
   */
  @SuppressWarnings("unchecked")
  public static DartSide launch(Class<? extends Activity> cls, Intent intent) {
    activities.clear();
    services.clear();
    DartSide side = new DartSide();
    Activity first = startActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
    if (!(first instanceof FlutterActivity)) {
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next == null) throw new IllegalStateException(cls.getName() + " started no activity");
      first = startActivity((Class<? extends Activity>) load(next.getComponent().getClassName()), next);
    }
    side.activity = (FlutterActivity) first;
    side.dart = side.activity.getFlutterEngine().getDartExecutor().getDartMessenger();
    idle();
    return side;
  }

  public Reply invoke(String channel, String method, Object args) {
    return await(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), reply -> {
      if (reply == null) return new Reply("notImplemented", null, null, null, null);
      try {
        return new Reply("success", StandardMethodCodec.INSTANCE.decodeEnvelope(reply), null, null, null);
      } catch (FlutterException e) {
        return new Reply("error", null, e.code, e.getMessage(), e.details);
      }
    });
  }

  /** Sends a message on a BasicMessageChannel (pigeon API) in the given codec; a null reply is notImplemented. */
  public Reply send(String channel, MessageCodec<Object> codec, Object message) {
    return await(channel, codec.encodeMessage(message), reply -> reply == null ? new Reply("notImplemented", null, null, null, null)
        : new Reply("success", codec.decodeMessage(reply), null, null, null));
  }

  public Reply createView(String viewType, int id, Object params) {
    Map<String, Object> args = new LinkedHashMap<>();
    args.put("id", id);
    args.put("viewType", viewType);
    if (params != null) { // sent encoded, as Flutter sends creation params
      ByteBuffer encoded = StandardMessageCodec.INSTANCE.encodeMessage(params);
      byte[] bytes = new byte[encoded.position()];
      ((ByteBuffer) encoded.flip()).get(bytes);
      args.put("params", bytes);
    }
    return invoke("flutter/platform_views", "create", args);
  }

  public Reply disposeView(int id) {
    return invoke("flutter/platform_views", "dispose", Collections.singletonMap("id", id));
  }

  /** Presses back on the front activity. */
  public void back() {
    front().onBackPressed();
    idle();
  }

  /** Everything the app has sent towards Dart so far. */
  public List<Sent> sent() {
    synchronized (sent) {
      return new ArrayList<>(sent);
    }
  }

  /** Called with each message the app sends towards Dart, on the sending thread. */
  public void setListener(Consumer<Sent> listener) {
    this.listener = listener;
  }

  /** Called with each reply that comes after its call gave up waiting (channel and reply), on the replying thread. */
  public void setLateListener(Consumer<String> lateListener) {
    this.lateListener = lateListener;
  }

  /** Dart answers the app's call of method on channel (method null: any message on it) with value. */
  public void answer(String channel, String method, Object value) {
    answers.put(method == null ? channel : channel + "#" + method, value);
  }

  /** Messages on channels starting with prefix are decoded (and answered) with codec. */
  public void codec(String channelPrefix, MessageCodec<Object> codec) {
    codecs.put(channelPrefix, codec);
  }

  private void onAppMessage(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
    MessageCodec<Object> codec = codecs.entrySet().stream().filter(e -> channel.startsWith(e.getKey()))
        .map(Map.Entry::getValue).findFirst().orElse(null);
    Object decoded;
    if (codec != null) {
      decoded = codec.decodeMessage(message);
    } else {
      decoded = decodeAny(message);
      codec = StandardMessageCodec.INSTANCE;
    }
    Sent s = new Sent(channel, decoded);
    sent.add(s);
    listener.accept(s);
    if (decoded instanceof MethodCall) {
      String key = channel + "#" + ((MethodCall) decoded).method;
      reply.reply(answers.containsKey(key) ? StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(answers.get(key)) : null);
    } else {
      reply.reply(answers.containsKey(channel) ? codec.encodeMessage(answers.get(channel)) : null);
    }
  }

  /** A method call, else a standard message, else the raw bytes. */
  private static Object decodeAny(ByteBuffer message) {
    if (message == null) return null;
    try {
      return StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
    } catch (RuntimeException notACall) {
      try {
        return StandardMessageCodec.INSTANCE.decodeMessage(message.duplicate());
      } catch (RuntimeException notStandard) {
        byte[] bytes = new byte[message.remaining()];
        message.duplicate().get(bytes);
        return bytes;
      }
    }
  }

  /** The reply, decoded; noReply before the timeout, and a later reply goes to the late listener. */
  private Reply await(String channel, ByteBuffer message, Function<ByteBuffer, Reply> decode) {
    ByteBuffer[] box = {null};
    boolean[] state = {false, false}; // replied, given up
    dart.send(channel, message, bytes -> {
      synchronized (state) {
        if (state[1]) lateListener.accept(channel + " " + decode.apply(bytes));
        box[0] = bytes;
        state[0] = true;
      }
    });
    long deadline = System.currentTimeMillis() + timeoutMs;
    while (true) {
      synchronized (state) {
        if (state[0]) return decode.apply(box[0]);
        if (System.currentTimeMillis() >= deadline) {
          state[1] = true;
          return new Reply("noReply", null, null, null, null);
        }
      }
      step(10);
    }
  }

  /** Runs the main looper's due tasks, moving its clock along with real time for ms. */
  public static void waitMs(long ms) {
    long start = System.currentTimeMillis();
    long passed = 0;
    do {
      long now = Math.min(System.currentTimeMillis() - start, ms);
      step(now - passed);
      passed = now;
    } while (passed < ms);
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void step(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private static final List<Activity> activities = new ArrayList<>();
  private static final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();
  private static final List<String> serviceEvents = new ArrayList<>();
  private static Map<Integer, Notification> notifications = new LinkedHashMap<>();
  private static int startId;

  /** Delivers intent to a new activity of class cls (created, started, resumed), now the front one. */
  public static <T extends Activity> T startActivity(Class<T> cls, Intent intent) {
    T activity = Robolectric.buildActivity(cls, intent).setup().get();
    activities.add(activity);
    idle();
    return activity;
  }

  /**
   * Delivers intent to the service of class cls as the device does: created by the first, then
   * onStartCommand; one that stops itself is destroyed.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Service> T startService(Class<T> cls, Intent intent) {
    ServiceController<T> service = (ServiceController<T>) services.get(cls);
    if (service == null) {
      service = Robolectric.buildService(cls, intent).create();
      services.put(cls, service);
      serviceEvents.add("service " + cls.getSimpleName() + " created");
    }
    service.withIntent(intent).startCommand(0, ++startId);
    if (shadowOf(service.get()).isStoppedBySelf()) stopService(cls);
    idle();
    return service.get();
  }

  private static void stopService(Class<?> cls) {
    ServiceController<?> service = services.remove(cls);
    if (service == null) return;
    service.destroy();
    serviceEvents.add("service " + cls.getSimpleName() + " stopped");
  }

  /**
   * What the device did since the last call: activities the app started (its own created) and finished,
   * its services started (the intents delivered to them) and stopped, notifications posted and cancelled.
   */
  public static List<String> device() {
    idle();
    List<String> out = new ArrayList<>();
    Context context = RuntimeEnvironment.getApplication();
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    for (Intent i; (i = app.getNextStartedActivity()) != null; ) { // the app's own activities are created
      out.add("started activity " + show(i));
      ComponentName c = i.getComponent();
      if (c != null && c.getPackageName().equals(context.getPackageName()) && !FlutterActivity.class.isAssignableFrom(load(c.getClassName()))) {
        startActivity(load(c.getClassName()).asSubclass(Activity.class), i);
      }
    }
    for (Activity a : new ArrayList<>(activities)) {
      if (a.isFinishing()) {
        activities.remove(a);
        out.add("finished activity " + a.getClass().getName());
      }
    }
    for (Intent i; (i = app.getNextStartedService()) != null; ) {
      out.add("started service " + show(i));
      ComponentName c = i.getComponent();
      if (c != null && c.getPackageName().equals(context.getPackageName())) {
        startService(load(c.getClassName()).asSubclass(Service.class), i);
      }
    }
    for (Intent i; (i = app.getNextStoppedService()) != null; ) {
      if (i.getComponent() != null) stopService(load(i.getComponent().getClassName()));
    }
    out.addAll(serviceEvents);
    serviceEvents.clear();
    Map<Integer, Notification> now = new LinkedHashMap<>();
    for (StatusBarNotification n : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
      now.put(n.getId(), n.getNotification());
      if (notifications.get(n.getId()) != n.getNotification()) {
        out.add("notification " + n.getId() + " posted: " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
            + " / " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
      }
    }
    for (Integer id : notifications.keySet()) if (!now.containsKey(id)) out.add("notification " + id + " cancelled");
    notifications = now;
    return out;
  }

  private static Class<?> load(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The front activity: the last one started that is not finishing. */
  public static Activity front() {
    for (int i = activities.size() - 1; i >= 0; i--) if (!activities.get(i).isFinishing()) return activities.get(i);
    throw new IllegalStateException("no activity");
  }

  /** Clicks the view with that id name (else that text) in the showing dialog, else in the front activity. */
  public static void click(String name) {
    Context context = RuntimeEnvironment.getApplication();
    int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
    if (id == 0) id = context.getResources().getIdentifier(name, "id", "android");
    Dialog dialog = ShadowDialog.getLatestDialog();
    View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), id, name) : null;
    if (view == null) view = find(front().getWindow().getDecorView(), id, name);
    if (view == null) throw new IllegalArgumentException("no view " + name);
    view.performClick();
    idle();
  }

  private static View find(View view, int id, String text) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if ((id != 0 && view.getId() == id) || (id == 0 && view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
      return view;
    }
    if (!(view instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), id, text);
      if (found != null) return found;
    }
    return null;
  }

  /** Installs an app, or adds to an installed one; with an action and a scheme, one of its activities handles them. */
  public static void install(String packageName, String action, String scheme) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    try {
      RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException notInstalled) {
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = packageName;
      pm.installPackage(info);
    }
    if (action == null) return;
    ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
    pm.addActivityIfNotPresent(activity);
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme(scheme);
    pm.addIntentFilterForActivity(activity, filter);
  }

  /** A codec class of the app by name (a Kotlin object, or StandardMessageCodec): its INSTANCE. */
  @SuppressWarnings("unchecked")
  public static MessageCodec<Object> codecNamed(String className) throws Exception {
    Field instance = Class.forName(className).getDeclaredField("INSTANCE");
    instance.setAccessible(true);
    return (MessageCodec<Object>) instance.get(null);
  }

  /** JSON text as Dart would send it: Map, List, String, Boolean, Integer/Long/Double, byte[] ("base64:...") or null. */
  public static Object json(String text) throws Exception {
    return text == null || text.trim().isEmpty() ? null : fromJson(new JSONTokener(text).nextValue());
  }

  private static Object fromJson(Object value) throws Exception {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      Map<String, Object> map = new LinkedHashMap<>();
      for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, fromJson(object.get(key)));
      }
      return map;
    } else if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
      return list;
    }
    if (value instanceof String && ((String) value).startsWith("base64:")) { // a Uint8List
      return java.util.Base64.getDecoder().decode(((String) value).substring(7));
    }
    return value == JSONObject.NULL ? null : value;
  }

  /** An intent carrying the JSON object's entries as extras. */
  public static Intent intent(Class<?> cls, String action, String extrasJson) throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).setAction(action);
    Object extras = json(extrasJson);
    if (extras instanceof Map) {
      for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
        String key = (String) e.getKey();
        Object v = e.getValue();
        if (v instanceof Integer) intent.putExtra(key, (Integer) v);
        else if (v instanceof Long) intent.putExtra(key, (Long) v);
        else if (v instanceof Double) intent.putExtra(key, (Double) v);
        else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
        else intent.putExtra(key, v == null ? null : String.valueOf(v));
      }
    }
    return intent;
  }

  public static String show(Object value) {
    if (value instanceof byte[]) { // long ones by their length and first bytes
      byte[] bytes = (byte[]) value;
      return bytes.length <= 16 ? "bytes" + Arrays.toString(bytes)
          : bytes.length + " bytes" + Arrays.toString(Arrays.copyOf(bytes, 16)).replace("]", ", ...]");
    }
    if (value instanceof String) return '"' + (String) value + '"';
    if (value instanceof Intent) {
      Intent i = (Intent) value;
      Bundle b = i.getExtras();
      Map<String, Object> extras = new LinkedHashMap<>();
      if (b != null) for (String k : b.keySet()) extras.put(k, b.get(k));
      return i.getComponent() == null ? i.toString() : i.getComponent().getClassName()
          + (i.getAction() == null ? "" : " " + i.getAction()) + " " + extras;
    }
    if (value instanceof Map) {
      Map<Object, String> shown = new LinkedHashMap<>();
      ((Map<?, ?>) value).forEach((k, v) -> shown.put(k, show(v)));
      return shown.toString();
    }
    if (value instanceof List) return ((List<?>) value).stream().map(DartSide::show).collect(java.util.stream.Collectors.toList()).toString();
    return String.valueOf(value);
  }
}
