package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import com.ixvator.wonderland.MainActivity;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: starts the app (MainActivity, or the first command's launch) and plays the Dart side
 * from a command file (system property "commands", default examples/start.txt), printing each command, its
 * reply, every call the app makes towards Dart, the app's log lines and what the device does (activities,
 * services, notifications). Commands, one a line ("#" starts a comment):
 *   launch CLASS [JSON_EXTRAS]  (first command only)   grant PERMISSION
 *   invoke CHANNEL METHOD [JSON]        send CHANNEL CODEC_CLASS [JSON]
 *   view create TYPE ID [JSON]          view dispose ID
 *   back                                wait MS
 *   activity CLASS [JSON_EXTRAS]        service CLASS ACTION [JSON_EXTRAS]
 *   answer CHANNEL METHOD|- [JSON]      codec CHANNEL_PREFIX CODEC_CLASS
 *   install PACKAGE [ACTION SCHEME]     click VIEW_ID_NAME
 *   memory LEVEL|low                    throw MESSAGE  (an uncaught exception on an app thread)
 *   call CLASS|- METHOD [JSON_ARRAY]    (a static method; "-": a method of the last call's result)
 *   file PATH  (copied into the app's cache dir, "{cache}" in a command)
 *   run CLASS [ARGS...]   (a stub server's main)   JSON "base64:..." strings are byte arrays
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  private static Object last; // the last call's result

  @BeforeClass
  public static void logToStdout() { // the app's log lines, for the start command only
    System.setProperty("robolectric.logging", "stdout");
  }

  @Test
  public void run() throws Exception {
    String file = System.getProperty("commands", "examples/start.txt");
    DartSide dart = null;
    for (String line : Files.readAllLines(Paths.get(file))) {
      line = line.trim();
      if (line.isEmpty()) continue;
      System.out.println("> " + line);
      if (line.startsWith("#")) continue;
      try {
        if (dart == null) {
          dart = launch(line.startsWith("launch ") ? line.substring(7).trim() : MainActivity.class.getName());
          if (line.startsWith("launch ")) continue;
        }
        Object result = run(dart, line);
        if (result != null) System.out.println("  " + result);
      } catch (Exception e) {
        System.out.println("  failed: " + e);
      }
      DartSide.device().forEach(s -> System.out.println("  " + s));
    }
  }

  @SuppressWarnings("unchecked")
  private static DartSide launch(String command) throws Exception {
    String[] a = command.split("\\s+", 2);
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(a[0]);
    DartSide dart = DartSide.launch(cls, DartSide.intent(cls, null, a.length > 1 ? a[1] : null));
    System.out.println("started " + DartSide.show(dart.activity.getIntent()));
    dart.sent().forEach(s -> System.out.println("  app -> dart: " + s));
    dart.setListener(s -> System.out.println("  app -> dart: " + s));
    dart.setLateListener(s -> System.out.println("  late reply on " + s));
    DartSide.device().forEach(s -> System.out.println("  " + s));
    return dart;
  }

  @SuppressWarnings("unchecked")
  private static Object run(DartSide dart, String line) throws Exception {
    File cache = RuntimeEnvironment.getApplication().getCacheDir();
    String[] w = line.replace("{cache}", cache.getPath()).split("\\s+", 2);
    String rest = w.length > 1 ? w[1] : "";
    switch (w[0]) {
      case "invoke": {
        String[] a = rest.split("\\s+", 3);
        return dart.invoke(a[0], a[1], DartSide.json(a.length > 2 ? a[2] : null));
      }
      case "send": {
        String[] a = rest.split("\\s+", 3);
        return dart.send(a[0], DartSide.codecNamed(a[1]), DartSide.json(a.length > 2 ? a[2] : null));
      }
      case "view": {
        String[] a = rest.split("\\s+", 4);
        if (a[0].equals("dispose")) return dart.disposeView(Integer.parseInt(a[1]));
        return dart.createView(a[1], Integer.parseInt(a[2]), DartSide.json(a.length > 3 ? a[3] : null));
      }
      case "back":
        dart.back();
        return null;
      case "wait":
        DartSide.waitMs(Long.parseLong(rest.trim()));
        return null;
      case "activity": {
        String[] a = rest.split("\\s+", 2);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(a[0]);
        Activity activity = DartSide.startActivity(cls, DartSide.intent(cls, null, a.length > 1 ? a[1] : null));
        return activity.isFinishing() ? null : cls.getSimpleName() + " running";
      }
      case "service": {
        String[] a = rest.split("\\s+", 3);
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(a[0]);
        String action = a.length > 1 && !a[1].equals("-") ? a[1] : null;
        DartSide.startService(cls, DartSide.intent(cls, action, a.length > 2 ? a[2] : null));
        return null;
      }
      case "answer": {
        String[] a = rest.split("\\s+", 3);
        dart.answer(a[0], a[1].equals("-") ? null : a[1], DartSide.json(a.length > 2 ? a[2] : null));
        return null;
      }
      case "codec": {
        String[] a = rest.split("\\s+", 2);
        dart.codec(a[0], DartSide.codecNamed(a[1]));
        return null;
      }
      case "file": { // Dart writes a file into the app's cache dir
        File source = new File(rest.trim());
        Files.copy(source.toPath(), new File(cache, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return null;
      }
      case "grant":
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(rest.trim());
        return null;
      case "install": {
        String[] a = rest.split("\\s+");
        DartSide.install(a[0], a.length > 2 ? a[1] : null, a.length > 2 ? a[2] : null);
        return null;
      }
      case "click":
        DartSide.click(rest.trim());
        return null;
      case "memory":
        if (rest.trim().equals("low")) dart.activity.onLowMemory();
        else dart.activity.onTrimMemory(Integer.parseInt(rest.trim()));
        DartSide.idle();
        return null;
      case "throw": {
        Thread app = new Thread(() -> {
          throw new IllegalStateException(rest);
        }, "app");
        app.start();
        app.join();
        File report = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "logs/UncaughtException.txt");
        return report + (report.exists() ? ": " + Files.readAllLines(report.toPath()).stream()
            .filter(l -> l.contains(rest)).reduce((a, b) -> b).orElse("") : " missing");
      }
      case "call": {
        String[] a = rest.split("\\s+", 3);
        Object target = a[0].equals("-") ? last : null;
        Class<?> cls = target != null ? target.getClass() : Class.forName(a[0]);
        List<?> args = a.length > 2 ? (List<?>) DartSide.json(a[2]) : Collections.emptyList();
        for (Method m : cls.getMethods()) {
          if (!m.getName().equals(a[1]) || m.getParameterCount() != args.size()) continue;
          Object[] values = new Object[args.size()];
          for (int i = 0; i < values.length; i++) values[i] = as(args.get(i), m.getParameterTypes()[i]);
          Object result = m.invoke(target, values);
          DartSide.idle();
          if (m.getReturnType() == void.class) return null;
          last = result;
          return "returned " + DartSide.show(result);
        }
        throw new NoSuchMethodException(cls.getName() + "." + a[1]);
      }
      case "run": { // starts a loopback server (or other tool) of stubs/ through its main
        String[] a = rest.split("\\s+");
        Class.forName(a[0]).getMethod("main", String[].class).invoke(null, (Object) java.util.Arrays.copyOfRange(a, 1, a.length));
        return null;
      }
      default:
        throw new IllegalArgumentException("unknown command");
    }
  }

  /** A JSON number as the parameter's primitive type. */
  private static Object as(Object value, Class<?> type) {
    if (type == int.class) return ((Number) value).intValue();
    if (type == long.class) return ((Number) value).longValue();
    if (type == float.class) return ((Number) value).floatValue();
    if (type == double.class) return ((Number) value).doubleValue();
    return value;
  }
}
