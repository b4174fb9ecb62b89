/*
 * Keeps one shared instance that builds each deeplink request from the registered DeviceParams, a
 * running request counter, the trigger type's ordinal and the per-strategy use counts. The request
 * is sent without the cache. It fails early with -1 when the plugin is disabled and with -2 when
 * the global daily count is at its limit. An answer with a deeplink is checked again against both
 * limits, then counted, saved and tracked before ok receives 200.
 */
package sdk.deeplink;

import android.text.TextUtils;

import org.json.JSONObject;

import app.network3.Callback;
import app.network3.HttpClient;
import app.network3.Response;
import constants.DeeplinkConstants;
import core.ResultCallback;
import deeplink.DeeplinkTracker;
import service.ServiceLocator;

/**
 * Asks the server for the deeplink of this install, keeping to the daily limits: the global
 * DEEPLINK count from getLimit and each strategy's own count.
 */
public class DeeplinkManager {
  private static final DeeplinkManager INSTANCE = new DeeplinkManager();
  private DeviceParams deviceParams;
  private int requestCount;

  public static DeeplinkManager getInstance() {
    return INSTANCE;
  }

  public void registerCustomParams(DeviceParams params) {
    deviceParams = params;
  }

  /**
   * Uses the launch trigger; refreshDeeplinkInfo lets the caller choose the trigger type.
   */
  public void fetchDeeplinkInfo(String traceId, ResultCallback<Integer, DeeplinkInfo> ok, ResultCallback<Integer, String> failure) {
    request(traceId, TriggerType.launch, ok, failure);
  }

  public void refreshDeeplinkInfo(String traceId, TriggerType type, ResultCallback<Integer, DeeplinkInfo> ok, ResultCallback<Integer, String> failure) {
    request(traceId, type, ok, failure);
  }

  public void trackTriggerDeeplink(String idVal, String deeplinkId, String strategyId, String materialId, JSONObject properties) {
    // Sets the shared trigger flag in DeeplinkRequests before tracking the trigger event.
    DeeplinkRequests.deeplinkTriggerFlag = 1;
    tracker().trackDeeplinkTrigger(idVal, deeplinkId, strategyId, materialId, properties);
  }

  private static DeeplinkTracker tracker() {
    // The tracker is looked up on every call, so it uses whatever is registered under
    // DEEPLINK_TRACKER at that time.
    return ServiceLocator.getInstance().get(DeeplinkConstants.DEEPLINK_TRACKER, DeeplinkTracker.class);
  }

  private static boolean overLimit(DeeplinkConfigsManager configs) {
    int limit = configs.getFilterCount();
    // A negative limit means no global limit. For example, with a limit of 3 and 3 uses, this
    // returns true; with a limit of -1 it never does.
    return limit >= 0 && configs.getGlobalCount() >= limit;
  }

  private void request(String traceId, TriggerType type, ResultCallback<Integer, DeeplinkInfo> ok, ResultCallback<Integer, String> failure) {
    if (!DeeplinkPlugin.deeplinkEnabled) {
      failure.onResult(-1, "deeplink is not enabled");
      return;
    }
    DeeplinkConfigsManager configs = DeeplinkConfigsManager.getInstance();
    if (overLimit(configs)) {
      failure.onResult(-2, "deeplink daily limit reached");
      return;
    }
    // The post-increment sends the current count, so the first request carries 0.
    HttpClient.RequestSender.create()
        .setRequest(DeeplinkRequests.requestDeeplinkInfo(traceId, deviceParams, requestCount++, type.ordinal(), configs.getUserStrategy()))
        .setUseCache(false)
        .execute(new Callback<DeeplinkInfo>() {
          @Override
          public DeeplinkInfo parseResponse(int status, byte[] body) {
            try {
              JSONObject jo = new JSONObject(decodeBody(body));
              // A missing code defaults to 0 and a missing message to an empty string.
              code = jo.optInt("code", 0);
              errorMessage = jo.optString("message", "");
              JSONObject data = jo.optJSONObject("data");
              if (data == null || TextUtils.isEmpty(data.optString("deeplink"))) {
                // Not 200, so Callback hands this message on instead of the transport's.
                code = -1;
                errorMessage = "no deeplink";
                return null;
              }
              DeeplinkInfo info = new DeeplinkInfo();
              info.setDeeplink(data.optString("deeplink"));
              info.setDeeplinkId(data.optString("deeplinkId", null));
              info.setStrategyId(data.optString("strategyId", null));
              info.setMaterialId(data.optString("materialId", null));
              info.setServerTime(data.optString("serverTime", null));
              info.setTagList(data.optString("tagList", null));
              // filterUnit and filterCnt keep DeeplinkInfo's defaults when the response does not
              // include them.
              info.filterUnit = data.optString("filterUnit", info.filterUnit);
              info.filterCnt = data.optInt("filterCnt", info.filterCnt);
              return info;
            } catch (Exception e) {
              // Any parse failure, such as a body that is not JSON, returns null with the
              // exception's message.
              errorMessage = e.getMessage();
              return null;
            }
          }

          @Override
          public void onSuccess(Response<DeeplinkInfo> response) {
            // response.data is the DeeplinkInfo built by parseResponse.
            accept(traceId, response.data, ok, failure);
          }

          @Override
          public void onFailure(int code, String msg) {
            failure.onResult(code, msg);
          }

          @Override
          public void onFinish() {
          }
        });
  }

  /** Counts an answered deeplink against the limits and hands it on, or refuses it when over them. */
  private void accept(String traceId, DeeplinkInfo info, ResultCallback<Integer, DeeplinkInfo> ok, ResultCallback<Integer, String> failure) {
    DeeplinkConfigsManager configs = DeeplinkConfigsManager.getInstance();
    String strategyId = info.getStrategyId();
    // A strategy with no id counts as 0 previous uses.
    int used = TextUtils.isEmpty(strategyId) ? 0 : configs.getUserStrategy().optInt(strategyId, 0);
    // Both limits are rechecked after the response arrives. For example, with filterCnt 2 and used
    // 2 the deeplink is refused; a filterCnt of -1 sets no per-strategy limit.
    if (overLimit(configs) || (info.filterCnt >= 0 && used >= info.filterCnt)) {
      failure.onResult(-2, "deeplink daily limit reached");
      return;
    }
    // Counts are raised only after both checks pass, and they are saved before the accept event is
    // tracked.
    configs.incrementGlobalCount();
    configs.incrementUserCount(strategyId);
    configs.saveConfigs();
    tracker().trackDeeplinkAccept(traceId, info.getDeeplinkId(), strategyId, info.getMaterialId(), null);
    ok.onResult(200, info);
  }
}
