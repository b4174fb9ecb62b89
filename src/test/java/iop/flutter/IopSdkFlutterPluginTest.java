/*
 * Each test starts a loopback IOP server from a JSON config, launches MainActivity and then calls
 * the "iop_sdk_flutter" channel through DartSide as Dart would. start() must run first in every
 * test: it builds the server config, creates SdkManager and swaps the EventSender registered in
 * ServiceLocator for one that records each event in the events list. stop() stops the server and
 * puts the saved sender back. Most tests call initTest() before loading resources or tracking.
 * Deeplink tests also wait in awaitLimits() until the SDK has asked the server for its limits.
 */
package iop.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvator.wonderland.MainActivity;
import constants.DeeplinkConstants;
import core.SdkManager;
import fc.EventSender;
import harness.DartSide;
import iopserver.IopServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import service.ServiceLocator;

/** Drives "com.telneria.sdk/iop_sdk_flutter" as Dart does, against the loopback IOP server. */
@RunWith(RobolectricTestRunner.class)
public class IopSdkFlutterPluginTest {
  private static final String CH = "com.telneria.sdk/iop_sdk_flutter";
  /**
   * One resource of strategy st1 in frame 1 of site s1; its "title" field later appears as the key
   * in materialMap, holding the text "Hello".
   */
  private static final String MATERIAL = "{\"filedName\":\"title\",\"text\":\"Hello\"}";
  private IopServer server;
  private DartSide dart;
  /**
   * Each entry is "name props" from the replacement sender, so tests cut off the name with a
   * fixed-length substring to parse the props as JSON.
   */
  private final List<String> events = new ArrayList<>();
  /** SdkManager's own sender, which writes the events to the log; put back after each test. */
  private EventSender logSender;

  /**
   * deeplinks is a JSON fragment ("key":value, ...) appended after "sites" in the server config,
   * such as the "limits" list and an optional "deeplinks" list.
   */
  private void start(String deeplinks) throws Exception {
    server = IopServer.start("{\"sites\":{\"s1\":{\"dataVer\":\"3\",\"frameList\":[{\"frameId\":\"1\",\"frameSort\":\"1\","
        + "\"strategyList\":[{\"strategyId\":\"st1\",\"resList\":[" + MATERIAL + "]}]}]}},"
        + deeplinks + "}");
    dart = DartSide.launch(MainActivity.class, null);
    // SdkManager is created before the sender is read, so logSender saves the sender that
    // SdkManager uses and not an empty slot.
    SdkManager.getInstance();
    logSender = ServiceLocator.getInstance().get(DeeplinkConstants.EVENT_SENDER, EventSender.class);
    ServiceLocator.getInstance().register(DeeplinkConstants.EVENT_SENDER,
        (EventSender) (name, props) -> events.add(name + " " + props));
  }

  /**
   * A success reply gives the decoded value; any other reply becomes its toString, so an error or
   * "notImplemented" can be compared as a string.
   */
  private Object call(String method, String args) throws Exception {
    DartSide.Reply r = dart.invoke(CH, method, DartSide.json(args));
    return r.kind.equals("success") ? r.value : r.toString();
  }

  private void initTest() throws Exception {
    // initSDK with one argument map answers null, and setEnv "test" answers true; the loads below
    // need this initialisation.
    assertEquals(null, call("initSDK", "[{\"appKey\":\"k1\",\"appSecret\":\"sec\",\"appType\":\"t1\",\"appName\":\"Wonder Land\"}]"));
    assertEquals(true, call("setEnv", "[\"test\"]"));
  }

  /**
   * Polls at most 100 times at 20 ms (about 2 s) for a request containing "getLimit", then waits
   * 200 ms more so the reply can be handled; if no request arrives, it returns anyway and the
   * test's assertions fail.
   */
  private void awaitLimits() {
    for (int i = 0; i < 100 && server.requests.stream().noneMatch(r -> r.contains("getLimit")); i++) DartSide.waitMs(20);
    DartSide.waitMs(200);
  }

  @After
  public void stop() {
    if (server != null) server.stop();
    // ServiceLocator is reached through getInstance(), so without this the recording sender would
    // stay registered for the next test.
    if (logSender != null) ServiceLocator.getInstance().register(DeeplinkConstants.EVENT_SENDER, logSender);
  }

  @Test
  public void loadsResourcesAndPlaceholders() throws Exception {
    start("\"limits\":[]");
    // Before init, an empty argument list fails with code -1, and no placeholder has been stored
    // for s1 yet.
    assertEquals("error -1: SDK 初始化失败！没有足够的初始化参数 null", call("initSDK", "[]"));
    assertEquals("{errMsg=没有兜底素材}", String.valueOf(call("getPlaceholderResourceWithUnitId", "[\"s1\"]")));
    initTest();

    Map<?, ?> res = (Map<?, ?>) call("loadResourceWithUnitId", "[\"s1\"]");
    assertEquals("s1", res.get("unitId"));
    Map<?, ?> frame = (Map<?, ?>) ((List<?>) res.get("frameList")).get(0);
    assertEquals("st1", frame.get("materialId"));
    assertEquals("Hello", ((Map<?, ?>) ((Map<?, ?>) frame.get("materialMap")).get("title")).get("text"));
    assertTrue(server.requests.stream().anyMatch(r -> r.contains("appName=Wonder%20Land"))); // the name, encoded

    Map<?, ?> strategy = (Map<?, ?>) call("loadStrategyResourceWithUnitId", "[\"s1\", {\"level\":\"2\"}]");
    assertEquals("{level=2}", String.valueOf(strategy.get("ruleParam")));
    Map<?, ?> sFrame = (Map<?, ?>) ((List<?>) strategy.get("frameList")).get(0);
    assertEquals("st1", ((Map<?, ?>) ((List<?>) sFrame.get("strategyList")).get(0)).get("strategyId"));

    Map<?, ?> base = (Map<?, ?>) call("loadPlaceholderResourceWithUnitId", "[\"s1\"]");
    assertEquals("st1", ((Map<?, ?>) ((List<?>) base.get("frameList")).get(0)).get("materialId"));
    // The placeholder read back equals the one loadPlaceholderResourceWithUnitId just returned, so
    // the load also stores it.
    Map<?, ?> stored = (Map<?, ?>) call("getPlaceholderResourceWithUnitId", "[\"s1\"]");
    assertEquals(base.get("frameList"), stored.get("frameList"));
    assertEquals("notImplemented", call("noSuchMethod", "[]"));
  }

  @Test
  public void tracksEventsThroughTheSender() throws Exception {
    start("\"limits\":[]");
    initTest();
    call("track", "[\"ev\", {\"k\":\"v\"}]");
    call("trackExposure", "[\"s1\", {\"a\":\"b\"}, true]");
    call("trackClick", "[\"s1\", {}]");
    // One event for each of the three track calls; the replacement sender writes nothing to the
    // log.
    assertEquals(3, events.size());
    JSONObject ev = new JSONObject(events.get(0).substring(3));
    assertEquals("v", ev.getString("k"));
    assertEquals("iop_resource", ev.getString("$function"));
    assertEquals("t1", ev.getString("$app_type"));
    assertTrue(events.get(1).startsWith("$resource_show "));
    JSONObject show = new JSONObject(events.get(1).substring(15));
    assertEquals("1", show.getString("$status"));
    assertEquals("s1", show.getString("$site_id"));
    assertTrue(events.get(2).startsWith("$resource_item_click "));
  }

  @Test
  public void enableLogsSwitchesTheEventLog() throws Exception {
    start("\"limits\":[]");
    // Puts SdkManager's own sender back so that events reach the "IopSdk" log, which this test
    // counts.
    ServiceLocator.getInstance().register(DeeplinkConstants.EVENT_SENDER, logSender);
    initTest();
    call("enableLogs", "[\"0\"]");
    call("track", "[\"off\", {}]");
    call("enableLogs", "[\"1\"]");
    call("track", "[\"on\", {}]");
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IopSdk");
    // Only the event tracked after enableLogs "1" is logged; the one sent while switched off ("0")
    // is not.
    assertEquals(1, logs.size());
    assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("event on "));
  }

  @Test
  public void noDeeplinkOnTheServerReachesDart() throws Exception {
    // The limits allow deeplinks, but the server lists none, so the fetch answers isSucc 0 with
    // "no deeplink".
    start("\"limits\":[{\"reachType\":\"DEEPLINK\",\"filterCnt\":9}]");
    initTest();
    awaitLimits();
    assertEquals("{msg=no deeplink, isSucc=0}", String.valueOf(call("fetchDeeplinkInfo", "[\"trace1\"]")));
  }

  @Test
  public void deeplinksKeepToTheDailyLimit() throws Exception {
    // With filterCnt 2, the fetch (1) and the first refresh (2) succeed, and the second refresh
    // (3) is refused with isSucc "0".
    start("\"limits\":[{\"reachType\":\"DEEPLINK\",\"filterCnt\":2}],\"deeplinks\":[{\"deeplink\":\"app://room/7\","
        + "\"deeplinkId\":\"d1\",\"strategyId\":\"st9\",\"materialId\":\"m1\"}]");
    initTest();
    awaitLimits();

    Map<?, ?> first = (Map<?, ?>) call("fetchDeeplinkInfo", "[\"trace1\"]");
    assertEquals("1", first.get("isSucc"));
    assertEquals("app://room/7", ((Map<?, ?>) first.get("payload")).get("deeplink"));
    assertEquals("1", ((Map<?, ?>) call("refreshDeeplinkInfo", "[\"trace1\", \"2\"]")).get("isSucc"));
    Map<?, ?> third = (Map<?, ?>) call("refreshDeeplinkInfo", "[\"trace1\", \"1\"]");
    assertEquals("0", third.get("isSucc"));
    assertTrue(events.stream().anyMatch(e -> e.startsWith("$deeplink_accept ")));
  }
}
