/*
 * Tests the "telneria_flutter_sdk" channel end to end against a local LoopbackCollector. initSdk
 * points the SDK at the collector, and track stores each event in a per-project SQLite database
 * named se_pb_data_ plus the project id. Once setToken supplies a token, the stored events are
 * uploaded in a batch and removed from the database. Uploads and storage happen off the test
 * thread, so the assertions poll through await, which also advances the main looper.
 */
package flutter.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import collector.LoopbackCollector;
import com.ixvator.wonderland.MainActivity;
import com.telneria.analytics.v1.AnalyticsApi$BatchReportEventsRequest;
import harness.DartSide;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApmPluginTest {
  /**
   * Method channel that the tests call; token expiry comes back on "telneria_flutter_sdk2".
   */
  private static final String CH = "telneria_flutter_sdk";
  private LoopbackCollector collector;
  private DartSide dart;

  @Before
  public void setUp() throws Exception {
    // A fresh collector for each test, so received() holds only that test's batches.
    collector = LoopbackCollector.start(0);
    dart = DartSide.launch(MainActivity.class, null);
  }

  @After
  public void tearDown() {
    collector.stop();
  }

  /**
   * Pairs the arguments as key, value: args("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
   * on the missing value.
   */
  private Map<String, Object> args(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private void init(String project) {
    // A successful init replies success with a null value, which Reply.toString renders as
    // "success null".
    assertEquals("success null", dart.invoke(CH, "initSdk", args("projectId", project,
        "serverURL", collector.url(), "flushInterval", 200, "sendDataSize", 10)).toString());
  }

  /**
   * Returns the row count of the events table, or -1 when the database file does not exist yet or
   * the query fails with SQLiteException.
   */
  private static long stored(String project) {
    java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("se_pb_data_" + project);
    if (!file.exists()) return -1;
    SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM events", null)) {
      c.moveToFirst();
      return c.getLong(0);
    } catch (android.database.sqlite.SQLiteException creating) {
      return -1;
    } finally {
      db.close();
    }
  }

  private static void await(BooleanSupplier done) {
    // Polls up to 200 times 50 ms, about 10 s, each round advancing the main looper; the final
    // assert fails the test on timeout.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) DartSide.waitMs(50);
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void tracksStoresAndUploadsGzippedBatch() {
    // Calls made out of order or with missing arguments fail with codes: setToken before initSdk
    // gives 106, initSdk without projectId gives 101, track without bytes gives 103.
    assertEquals("106", dart.invoke(CH, "setToken", args("oauthToken", "t1")).errorCode);
    assertEquals("101", dart.invoke(CH, "initSdk", args("serverURL", collector.url())).errorCode);
    init("p1");
    assertEquals("103", dart.invoke(CH, "track", args("typeUrl", "type.example/Click")).errorCode);
    for (int i = 0; i < 2; i++) {
      dart.invoke(CH, "track", args("bytes", new byte[] {1, (byte) i}, "typeUrl", "type.example/Click"));
    }
    // With no token set, both events stay in the database and nothing is uploaded yet.
    await(() -> stored("p1") == 2);
    assertEquals("success null", dart.invoke(CH, "setToken", args("oauthToken", "t1")).toString());

    // The upload must both deliver one batch and empty the table.
    await(() -> collector.received().size() == 1 && stored("p1") == 0);
    LoopbackCollector.Batch batch = collector.received().get(0);
    AnalyticsApi$BatchReportEventsRequest request = batch.request;
    assertEquals(2, request.getEventsCount());
    assertEquals("type.example/Click", request.getEvents(1).getData().getTypeUrl());
    // The second event was tracked with i = 1, so its second byte is 1.
    assertEquals(1, request.getEvents(1).getData().getValue().byteAt(1));
    assertEquals("p1", request.getSuperProperty().getProjectId());
    assertEquals("ANDROID", request.getSuperProperty().getPlatform().name());
    assertEquals("Bearer t1", batch.headers.get("Authorization").get(0));
    assertEquals("p1", batch.headers.get("X-CLIENT-PROJECT-ID").get(0));
    // The query carries the batch size, matching the two events.
    assertEquals("size=2", batch.query);
  }

  @Test
  public void eventsWaitInMemoryWhileTheDatabaseCannotOpen() {
    // A directory in place of the database file keeps the database from opening; the event must
    // still be uploaded from memory.
    assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("se_pb_data_p3").mkdirs()); // no database file
    init("p3");
    dart.invoke(CH, "setToken", args("oauthToken", "t3"));
    dart.invoke(CH, "track", args("bytes", new byte[] {3}, "typeUrl", "type.example/Open"));
    await(() -> collector.received().size() == 1);
    assertEquals("type.example/Open", collector.received().get(0).request.getEvents(0).getData().getTypeUrl());
  }

  @Test
  public void expiredTokenReachesDartAndEventsWaitForLaterFlush() {
    // The collector rejects token "old" as expired.
    collector.expire("old");
    init("p2");
    dart.invoke(CH, "setToken", args("oauthToken", "old"));
    dart.invoke(CH, "track", args("bytes", new byte[] {7}, "typeUrl", "type.example/View"));

    // The SDK reports the expired token to Dart and keeps the event stored until a new token lets
    // it flush.
    await(() -> dart.sent().stream().anyMatch(s -> s.channel.equals("telneria_flutter_sdk2")));
    assertTrue(dart.sent().stream().anyMatch(s -> s.toString().equals("telneria_flutter_sdk2 onTokenExpired(\"old\")")));
    assertEquals(0, collector.received().size());
    assertEquals(1, stored("p2"));

    dart.invoke(CH, "setToken", args("oauthToken", "new"));
    await(() -> collector.received().size() == 1 && stored("p2") == 0);
    assertEquals("type.example/View", collector.received().get(0).request.getEvents(0).getData().getTypeUrl());
  }
}
