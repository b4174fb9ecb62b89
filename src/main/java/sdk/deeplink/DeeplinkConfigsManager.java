/*
 * Keeps the deeplink reach limits and the daily trigger counters in one lazily created singleton,
 * backed by a private SharedPreferences file. loadConfigs restores the reach-type list and both
 * counter objects from preferences. requestConfig fetches a fresh list over HTTP, stores it and
 * indexes it by reachType, and saveConfigs writes the counters back. loadConfigs has to run before
 * the counter methods, because globalConf and userStrategyConf stay null until then; counter calls
 * made earlier throw inside their own try blocks, and the getters return their fallbacks. Counters
 * are keyed by today's date, so each new day starts from zero without any reset step.
 */
package sdk.deeplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network3.Callback;
import app.network3.HttpClient;
import app.network3.Response;
import app.log2.Logger2;
import core.ResultCallback;
import runtime.ContextHolder;

public class DeeplinkConfigsManager {
  private static DeeplinkConfigsManager instance;

  /**
   * The constructor swallows failures. If the context lookup throws, prefs stays null and every
   * later preference read or write fails inside its own catch, while dateFormat, set first, still
   * works.
   */
  @SuppressLint("SimpleDateFormat")
  private DeeplinkConfigsManager() {
    try {
      this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      prefs =
          ContextHolder.getInstance().getContext().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static DeeplinkConfigsManager getInstance() {
    // The null check and the assignment sit inside one synchronized block so that two first
    // callers cannot both build an instance.
    synchronized ("DeeplinkConfigsManager") {
      if (instance == null) {
        instance = new DeeplinkConfigsManager();
      }
    }
    return instance;
  }

  /**
   * Fetches the global limit list. On success the list is persisted and indexed by reachType.
   * configCallback receives the parsed object; errorCallback receives the failure code and message.
   */
  void requestConfig(
      ResultCallback<Integer, JSONObject> configCallback,
      ResultCallback<Integer, String> errorCallback) {
    HttpClient.RequestSender.create()
        .setRequest(DeeplinkRequests.requestGlobalLimit())
        .setUseCache(false)
        .execute(
            new Callback<JSONObject>() {
              @Override
              public void onFinish() {
              }

              @Override
              @SuppressLint("CommitPrefEdits")
              public void onSuccess(Response<JSONObject> response) {
                // 全局配置， 和 DEEPLINK 相关配置
                Logger2.debug("DeeplinkConfigsManager", response.data.toString());
                try {
                  // parseResponse wraps the server's data array under "list", so this reads back
                  // exactly the array the server sent as data.
                  JSONArray conf = response.data.optJSONArray("list");

                  if (conf != null) {
                    // An empty list is neither stored nor indexed, so the previously stored list
                    // and the in-memory index stay as they were.
                    if (conf.length() > 0) {
                      SharedPreferences.Editor edit = prefs.edit();
                      edit.putString(REMOTE_GLOBAL_CONF_KEY, conf.toString());
                      edit.apply();
                      // Items are indexed in order, so with a duplicate reachType the later item
                      // wins. The map is never cleared here, so reach types absent from the new
                      // list keep their earlier entry.
                      for (int index = 0; index < conf.length(); index++) {
                        JSONObject item = conf.getJSONObject(index);
                        String reachType = item.optString("reachType");
                        if (!TextUtils.isEmpty(reachType)) {
                          reachTypeConfigs.put(reachType, item);
                        }
                      }
                    }
                  }
                } catch (Exception ex) {
                  ex.printStackTrace();
                }

                // The callback always gets code 0 and the wrapped object, whose only key is
                // "list".
                if (configCallback != null) {
                  // Runs even if storing above threw, so configCallback sees the data either way.
                  configCallback.onResult(0, response.data);
                }
              }

              @Override
              public void onFailure(int code, String msg) {
                Logger2.debug("DeeplinkConfigsManager", msg);
                if (errorCallback != null) {
                  errorCallback.onResult(code, msg);
                }
              }

              @Override
              public JSONObject parseResponse(int statusCode, byte[] body) {
                try {
                  String jsonStr = decodeBody(body);
                  if (TextUtils.isEmpty(jsonStr)) {
                    // 如果服务端返回了空字符串，认为请求失败
                    Logger2.error("DeeplinkConfigsManager", "服务端返回了空字符串！！！");
                    errorMessage = "请求成功，但服务端返回了空字符串！！！";
                    return null;
                  }
                  // Missing code defaults to 0 and missing message to an empty string.
                  JSONObject jo = new JSONObject(jsonStr);
                  // eg. {"code": 0, "message": "Success", "data": [{}, {}, {}]}
                  code = jo.optInt("code", 0);
                  errorMessage = jo.optString("message", "");
                  JSONArray data = jo.optJSONArray("data");

                  // optJSONArray also returns null when data exists but is not an array, so that
                  // case fails the same way.
                  if (data == null) {
                    errorMessage = "请求成功，但 data 字段没有值";
                    // 拿不到 data，也认为请求失败
                    return null;
                  }

                  // The array is wrapped because this method must return a JSONObject; onSuccess
                  // unwraps it again.
                  JSONObject tmpJoForStore = new JSONObject();
                  tmpJoForStore.put("list", data);

                  return tmpJoForStore;
                } catch (Exception ex) {
                  ex.printStackTrace();
                }

                // Malformed JSON, or any other exception above, falls through to this null.
                return null;
              }
            });
  }

  /**
   * 获取 deeplink 触发的最大次数
   *
   * @return 最大次数
   */
  public int getFilterCount() {
    // For example, a DEEPLINK item with filterCnt "5" or 5 returns 5. No DEEPLINK item, no
    // filterCnt field, or a non-numeric value all return -1.
    if (reachTypeConfigs.containsKey(REACH_TYPE_DPL)) {
      // 如果有 deeplink 的配置，则按配置来
      try {
        JSONObject dplCnf = reachTypeConfigs.get(REACH_TYPE_DPL);
        if (dplCnf == null) return -1;
        String filterCnt = dplCnf.optString("filterCnt", "-1");
        return Integer.parseInt(filterCnt);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return -1;
  }

  /**
   * 获取当天的设备策略 key 值
   *
   * @return yyyy-MM-dd-deviceWithStrategy
   */
  public String getDeviceStrategyKey() {
    try {
      // The key has the form yyyy-MM-dd-deviceWithStrategy and uses the device's default time
      // zone.
      return this.dateFormat.format(new Date()) + "-" + DEVICE_WITH_STRATEGY;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // On a formatting failure, every count lands under one fixed placeholder day.
    return "0000-00-00-" + DEVICE_WITH_STRATEGY;
  }

  public String getTodayDate() {
    try {
      return this.dateFormat.format(new Date());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "0000-00-00";
  }

  /**
   * 查询当天的全局触发次数
   *
   * @return 当天的次数
   */
  public int getGlobalCount() {
    try {
      String todayDate = getTodayDate();
      // Reading today's count also inserts a 0 entry for today, which saveConfigs will then
      // persist.
      if (!this.globalConf.has(todayDate)) {
        this.globalConf.put(todayDate, 0);
      }

      return this.globalConf.getInt(todayDate);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * 查询当天的用户策略
   *
   * @return 当天 key 下的计数对象，没有则为空对象
   */
  public JSONObject getUserStrategy() {
    try {
      String key = getDeviceStrategyKey();
      JSONObject resultJo = new JSONObject();
      // A key that is not present, as on every new day, yields a fresh empty object that is not
      // stored.
      if (this.userStrategyConf.has(key)) {
        resultJo = this.userStrategyConf.getJSONObject(key);
      }

      return resultJo;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return new JSONObject();
  }

  /**
   * 当天对应 id 的次数加一
   *
   * @param outterId 给到的外部id
   */
  public void incrementUserCount(String outterId) {
    try {
      // Null or empty ids are ignored, so no empty key is ever counted.
      if (TextUtils.isEmpty(outterId)) {
        return;
      }
      String key = getDeviceStrategyKey();
      JSONObject dayCounts = new JSONObject();
      if (this.userStrategyConf.has(key)) {
        dayCounts = this.userStrategyConf.getJSONObject(key);
      }

      // Example: if today's object holds {"a": 2}, incrementing "a" makes it 3 and incrementing
      // "b" adds "b": 1.
      if (dayCounts.has(outterId)) {
        int count = dayCounts.getInt(outterId);
        count += 1;
        dayCounts.put(outterId, count);
      } else {
        dayCounts.put(outterId, 1);
      }

      // Needed when dayCounts was newly created; for an existing entry it re-puts the same object.
      this.userStrategyConf.put(key, dayCounts);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 当天的全局次数加一 */
  public void incrementGlobalCount() {
    try {
      String todayDate = getTodayDate();
      // Example: with 4 recorded today the count becomes 5, and the first call of a day writes 1.
      // Counts stay in memory until saveConfigs runs.
      if (this.globalConf.has(todayDate)) {
        int count = this.globalConf.getInt(todayDate);
        count += 1;
        this.globalConf.put(todayDate, count);
      } else {
        this.globalConf.put(todayDate, 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 从 Preference 里加载配置 */
  public void loadConfigs() {

    try {
      // This is the raw array that requestConfig saved; a missing key parses as an empty array.
      JSONArray storedList =
          new JSONArray(prefs.getString(REMOTE_GLOBAL_CONF_KEY, "[]"));
      if (storedList.length() > 0) {
        for (int index = 0; index < storedList.length(); index++) {
          JSONObject item = storedList.getJSONObject(index);
          String reachType = item.optString("reachType");
          if (!TextUtils.isEmpty(reachType)) {
            reachTypeConfigs.put(reachType, item);
          }
        }
      }

      // These assignments come after the list loop, so a malformed stored list leaves both counter
      // objects null. Missing keys become empty objects.
      globalConf = new JSONObject(prefs.getString(GLOBAL_CONF_KEY, "{}"));
      userStrategyConf = new JSONObject(prefs.getString(USER_STRATEGY_CONF_KEY, "{}"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 把数据存储到 Preference 里 */
  public void saveConfigs() {
    try {
      // Only the counters are written here, because requestConfig persists the reach-type list
      // itself. apply writes asynchronously.
      SharedPreferences.Editor edit = prefs.edit();
      edit.putString(GLOBAL_CONF_KEY, this.globalConf.toString());
      edit.putString(USER_STRATEGY_CONF_KEY, this.userStrategyConf.toString());
      edit.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static final String SETTINGS_NAME = "com.telneria.iop.sdk.dplk.conf";
  private static final String REMOTE_GLOBAL_CONF_KEY = "remoteGlobalConfKey";
  private static final String USER_STRATEGY_CONF_KEY = "userStrategyConfKey";
  private static final String GLOBAL_CONF_KEY = "globalConfKey";
  private static final String REACH_TYPE_DPL = "DEEPLINK";
  private static final String DEVICE_WITH_STRATEGY = "deviceWithStrategy";

  /**
   * In-memory index from reachType to its config item, filled by loadConfigs and requestConfig.
   */
  private final HashMap<String, JSONObject> reachTypeConfigs = new HashMap<>();
  /**
   * Maps a yyyy-MM-dd day to that day's global trigger count.
   */
  private JSONObject globalConf;
  /**
   * Maps a dated device-strategy key to an object of per-id counts for that day.
   */
  private JSONObject userStrategyConf;
  private SharedPreferences prefs;
  private SimpleDateFormat dateFormat;
}
