package harness;

import android.app.Activity;
import android.app.Service;
import com.ixvator.wonderland.MainActivity;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches MainActivity and plays the Dart side from a command file (system
 * property "commands", default examples/start.txt), printing each command, its reply and every call
 * the app makes towards Dart. Commands, one a line ("#" starts a comment):
 *   invoke CHANNEL METHOD [JSON]        send CHANNEL CODEC_CLASS [JSON]
 *   view create TYPE ID [JSON]          view dispose ID
 *   back                                wait MS
 *   activity CLASS [JSON_EXTRAS]        service CLASS ACTION [JSON_EXTRAS]
 *   answer CHANNEL METHOD|- [JSON]      codec CHANNEL_PREFIX CODEC_CLASS
 *   run CLASS [ARGS...]   (a stub server's main)   JSON "base64:..." strings are byte arrays
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void run() throws Exception {
    String file = System.getProperty("commands", "examples/start.txt");
    DartSide dart = DartSide.launch(MainActivity.class, null);
    System.out.println("started " + dart.activity.getClass().getName());
    dart.sent().forEach(s -> System.out.println("  app -> dart: " + s));
    dart.setListener(s -> System.out.println("  app -> dart: " + s));
    for (String line : Files.readAllLines(Paths.get(file))) {
      line = line.trim();
      if (line.isEmpty()) continue;
      System.out.println("> " + line);
      if (line.startsWith("#")) continue;
      try {
        Object result = run(dart, line);
        if (result != null) System.out.println("  " + result);
      } catch (Exception e) {
        System.out.println("  failed: " + e);
      }
      DartSide.started().forEach(s -> System.out.println("  started " + s));
    }
  }

  @SuppressWarnings("unchecked")
  private static Object run(DartSide dart, String line) throws Exception {
    String[] w = line.split("\\s+", 2);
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
        return cls.getSimpleName() + (activity.isFinishing() ? " finishing" : " running");
      }
      case "service": {
        String[] a = rest.split("\\s+", 3);
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(a[0]);
        String action = a.length > 1 && !a[1].equals("-") ? a[1] : null;
        DartSide.startService(cls, DartSide.intent(cls, action, a.length > 2 ? a[2] : null));
        return cls.getSimpleName() + " started";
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
      case "run": { // starts a loopback server (or other tool) of stubs/ through its main
        String[] a = rest.split("\\s+");
        Class.forName(a[0]).getMethod("main", String[].class).invoke(null, (Object) java.util.Arrays.copyOfRange(a, 1, a.length));
        return null;
      }
      default:
        throw new IllegalArgumentException("unknown command");
    }
  }
}
