/*
 * Bridges a Flutter method channel to a native resource SDK and a deeplink SDK on Android. Each
 * call arrives in onMethodCall as a method name plus a positional argument list. It is unpacked
 * and forwarded to SdkManager, to the per-unit ResourceLoader it hands out, or to DeeplinkManager.
 * The Result is answered either at once or later from an SDK callback, usually as a plain map.
 * Three pieces of state tie the calls together: the application context captured on attach, which
 * initSDK needs; the static appType set by initSDK and stamped onto tracked events; and
 * pendingLoads, which lets only one resource load per unit id run at a time.
 */
package iop.flutter;

import sdk.deeplink.DeeplinkInfo;
import sdk.deeplink.DeeplinkManager;
import sdk.deeplink.DeviceParams;
import sdk.deeplink.TriggerType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import model.ResourceRequest;
import model.ResourceResult;

import env.Environment;
import loader.ResourceCallback;
import core.SdkConfig;
import core.SdkManager;
import core.ResourceLoader;
import util.JsonUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as both the plugin registered with the engine and the handler of its single channel, so
 * every Dart call for this plugin comes through onMethodCall on this instance.
 */
public class IopSdkFlutterPlugin implements FlutterPlugin, MethodCallHandler {
    private MethodChannel channel;
    /**
     * Maps a unit id to its in-flight load. An entry is added just before a load starts and
     * removed in the load callback after the reply is sent, so while it exists, further load calls
     * for that unit are answered with null.
     */
    private final HashMap<String, PendingLoad> pendingLoads = new HashMap<>();
    private BinaryMessenger messenger;
    /**
     * Application context from the engine binding. It is null until onAttachedToEngine runs and is
     * passed to SdkManager.init, so initSDK depends on the plugin having been attached first.
     */
    private Context context;

    /**
     * Static, so it is shared by every plugin instance in the process. It stays empty until an
     * initSDK call supplies an appType key, and is then sent as $app_type with track, exposure and
     * click events.
     */
    private static String appType = "";

    /**
     * Holder kept in pendingLoads; only its loader field is set, when a load for a unit starts.
     */
    private static class PendingLoad {
        ResourceLoader loader;
    }

    /**
     * Reply for loadStrategyPlaceholderResourceWithUnitId. On success with data, the JSON object's
     * keys are copied to the top level of the reply and any non-empty image list is added under
     * "images". Otherwise the reply holds only an errMsg entry. Either way it is sent through
     * result.success, never result.error, so the Dart side tells failure apart by the errMsg key.
     */
    private static void replyStrategyPlaceholder(Result result, Boolean success, ResourceResult<?> resource) {
        Map<String, Object> reply = new HashMap<>();
        if (success && resource != null && resource.data != null) {
            // The cast requires resource.data to be a JSONObject here; this helper does not check
            // the type with instanceof the way the load callbacks do.
            Map<String, Object> map = JsonUtil.toMap((JSONObject) resource.data);
            if (!map.isEmpty()) {
                reply.putAll(map);
            }
            if (resource.images != null && !resource.images.isEmpty()) {
                reply.put("images", resource.images);
            }
        } else {
            // Covers a false success flag, a null resource and null data alike, all with the same
            // message.
            reply.put("errMsg", "没有兜底素材");
        }
        result.success(reply);
    }

    /**
     * Reply for loadPlaceholderResourceWithUnitId, with the same shape and rules as
     * replyStrategyPlaceholder: flattened data keys plus "images" on success, otherwise a lone
     * errMsg, always through result.success.
     */
    private static void replyPlaceholder(Result result, Boolean success, ResourceResult<?> resource) {
        Map<String, Object> reply = new HashMap<>();
        if (success && resource != null && resource.data != null) {
            Map<String, Object> map = JsonUtil.toMap((JSONObject) resource.data);
            if (!map.isEmpty()) {
                reply.putAll(map);
            }
            if (resource.images != null && !resource.images.isEmpty()) {
                reply.put("images", resource.images);
            }
        } else {
            reply.put("errMsg", "没有兜底素材");
        }
        result.success(reply);
    }

    /**
     * Success reply for fetchDeeplinkInfo: isSucc "1", a message, and a nested payload map. The
     * integer status argument is not read. If building the reply throws, the caller gets a channel
     * error with code "-1" and the exception message as details.
     */
    private static void sendDeeplinkInfo(Result result, Integer success, DeeplinkInfo deeplinkInfo) {
        try {
            Map<String, Object> reply = new HashMap<>();
            reply.put("isSucc", "1");
            reply.put("msg", "成功");
            Map<String, Object> payload = new HashMap<>();
            // Each field is copied only when it is non-null, so the Dart side sees a missing key
            // rather than a null value. For example, if only deeplink and strategyId are set,
            // payload has exactly those two keys.
            if (deeplinkInfo.getTagList() != null) {
                payload.put("tagList", deeplinkInfo.getTagList());
            }
            if (deeplinkInfo.getDeeplink() != null) {
                payload.put("deeplink", deeplinkInfo.getDeeplink());
            }
            if (deeplinkInfo.getDeeplinkId() != null) {
                payload.put("deeplinkId", deeplinkInfo.getDeeplinkId());
            }
            if (deeplinkInfo.getStrategyId() != null) {
                payload.put("strategyId", deeplinkInfo.getStrategyId());
            }
            if (deeplinkInfo.getMaterialId() != null) {
                payload.put("materialId", deeplinkInfo.getMaterialId());
            }
            if (deeplinkInfo.getServerTime() != null) {
                payload.put("serverTime", deeplinkInfo.getServerTime());
            }

            reply.put("payload", payload);

            result.success(reply);
        } catch (Exception e) {
            result.error("-1", "抛异常...", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Failure reply for fetchDeeplinkInfo, sent as a normal success result with isSucc "0". msg is
     * added only for a non-null, non-empty error text, so an empty error gives just {isSucc: "0"}.
     */
    private static void sendDeeplinkError(Result result, Integer success, String err) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("isSucc", "0");
        if (err != null && !err.isEmpty()) {
            reply.put("msg", err);
        }
        result.success(reply);
    }

    /**
     * Success reply for refreshDeeplinkInfo, built in the same way as sendDeeplinkInfo: isSucc
     * "1", a message and a payload containing only the non-null deeplink fields. Exceptions become
     * a channel error with code "-1".
     */
    private static void sendRefreshedDeeplinkInfo(Result result, Integer success, DeeplinkInfo deeplinkInfo) {
        try {
            Map<String, Object> reply = new HashMap<>();
            reply.put("isSucc", "1");
            reply.put("msg", "成功");
            Map<String, Object> payload = new HashMap<>();
            if (deeplinkInfo.getTagList() != null) {
                payload.put("tagList", deeplinkInfo.getTagList());
            }
            if (deeplinkInfo.getDeeplink() != null) {
                payload.put("deeplink", deeplinkInfo.getDeeplink());
            }
            if (deeplinkInfo.getDeeplinkId() != null) {
                payload.put("deeplinkId", deeplinkInfo.getDeeplinkId());
            }
            if (deeplinkInfo.getStrategyId() != null) {
                payload.put("strategyId", deeplinkInfo.getStrategyId());
            }
            if (deeplinkInfo.getMaterialId() != null) {
                payload.put("materialId", deeplinkInfo.getMaterialId());
            }
            if (deeplinkInfo.getServerTime() != null) {
                payload.put("serverTime", deeplinkInfo.getServerTime());
            }

            reply.put("payload", payload);
            result.success(reply);
        } catch (Exception e) {
            result.error("-1", "抛异常...", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Failure reply for refreshDeeplinkInfo, following the same rules as sendDeeplinkError: isSucc
     * "0", with msg only when the error text is non-empty.
     */
    private static void sendRefreshError(Result result, Integer success, String err) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("isSucc", "0");
        if (err != null && !err.isEmpty()) {
            reply.put("msg", err);
        }

        result.success(reply);
    }

    /**
     * Base properties for exposure and click events: a fixed $function value, the SDK version and
     * the cached appType. Callers add their own keys afterwards, so a caller key with the same
     * name replaces one of these.
     */
    Map<String, String> commonParams() {
        Map<String, String> options = new HashMap<>();
        options.put("$function", "iop_resource");
        options.put("$biz_sdk_version", SdkManager.getInstance().getSdkVersion());
        options.put("$app_type", appType);
        return options;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or no calls are delivered to
        // this handler.
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.telneria.sdk/iop_sdk_flutter");
        this.channel.setMethodCallHandler(this);
        this.messenger = flutterPluginBinding.getBinaryMessenger();
        // Kept for initSDK, which may be called at any time after attach.
        this.context = flutterPluginBinding.getApplicationContext();
    }

    /**
     * Only the handler is cleared, which stops calls from reaching this instance; replies owed by
     * SDK callbacks still go to Result objects they already hold.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * Dispatches on the method name. Most branches validate the argument list, call the SDK and
     * reply at once. The load and deeplink fetch branches reply later from SDK callbacks, and
     * unknown names get notImplemented.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        switch (call.method) {
            case "getPlatformVersion": {
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            }
            case "initSDK": {
                // Arguments must be a list whose first element is a string-to-string map. An empty
                // list is rejected before the SDK is touched.
                final List<Object> arr = (List<Object>) call.arguments;
                if (arr.isEmpty()) {
                    result.error("-1", "SDK 初始化失败！没有足够的初始化参数", null);
                    return;
                }
                final Map<String, String> config = (Map<String, String>) arr.get(0);
                SdkConfig sdkConfig = new SdkConfig();
                // appKey and appSecret are read unconditionally and become null when absent. The
                // optional keys below are applied only when present, so SdkConfig defaults stand
                // otherwise.
                sdkConfig.setAppKey(config.get("appKey"));
                sdkConfig.setAppSecret(config.get("appSecret"));
                if (config.containsKey("appName")) {
                    sdkConfig.setAppName(config.get("appName"));
                }
                if (config.containsKey("appType")) {
                    sdkConfig.setAppType(config.get("appType"));
                    // Cached statically so later event calls can attach it without access to the
                    // config.
                    appType = sdkConfig.getAppType();
                }
                if (config.containsKey("isOversea")) {
                    // Only the exact string "1" counts as true; "true", "0" or any other value
                    // sets the flag to false.
                    sdkConfig.setOversea("1".equals(config.get("isOversea")));
                }
                final SdkManager manager = SdkManager.getInstance();
                manager.init(context, sdkConfig);
                // Runs after init, so logging is off after each initSDK call until enableLogs
                // turns it back on.
                manager.enableLogs(false);
                result.success(null);
                break;
            }

            case "setEnv": {
                // Only "prod" and "test" change the environment. Any other string leaves it as it
                // was, yet the call still replies true; only an empty list replies false.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(false);
                    return;
                }
                final String env = arr.get(0);
                switch (env) {
                    case "prod":
                        SdkManager.getInstance().setEnv(Environment.prod);
                        break;

                    case "test":
                        SdkManager.getInstance().setEnv(Environment.test);
                        break;
                }
                result.success(true);
                break;
            }

            case "bindBizID": {
                List<Object> arr = (List<Object>) call.arguments;
                // Needs at least two entries, both strings; any extra entries are ignored.
                if (arr.size() < 2) {
                    result.error("-1", "参数数量错误！", null);
                    return;
                }
                SdkManager.getInstance().bindBizId((String) arr.get(0), (String) arr.get(1));
                result.success(null);
                break;
            }

            case "loadStrategyResourceWithUnitId": {
                // Expects the unit id first and an optional map of rule parameters second. An
                // empty list replies null without starting a load.
                List<Object> arr = (List<Object>) call.arguments;
                if (arr.size() == 0) {
                    result.success(null);
                    return;
                }
                final String unitId = (String) arr.get(0);
                HashMap<String, String> landingParams = null;
                if (arr.size() > 1) {
                    try {
                        // If the second argument is not a HashMap the cast fails, the exception is
                        // printed, landingParams stays null and the load proceeds without rule
                        // parameters.
                        landingParams = (HashMap<String, String>) arr.get(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A load for this unit is already running, so this call replies null at once and
                // only the first caller receives the loaded data.
                if (pendingLoads.containsKey(unitId)) {
                    result.success(null);
                    return;
                }
                PendingLoad pendingLoad = new PendingLoad();
                // The callback is installed before loadStrategy is called so that no result from
                // the loader can arrive before a handler exists.
                final ResourceLoader loader = SdkManager.getInstance().getLoader(unitId);
                pendingLoad.loader = loader;
                pendingLoads.put(unitId, pendingLoad);
                loader.setCallback(new ResourceCallback() {
                    @Override
                    public void onLoadFailure(String unitId, Error failure) {
                        // Replies only while the unit is still registered, then removes the entry
                        // so a later call can start a new load for the same unit.
                        if (pendingLoads.containsKey(unitId)) {
                            // A null failure gets a fixed fallback message, so errMsg is always
                            // present in the failure reply.
                            final String message = failure != null ? failure.getMessage() : "获取资源素材失败";
                            Map<String, Object> err = new HashMap<String, Object>() {{
                                put("errMsg", message);
                            }};
                            pendingLoads.remove(unitId);
                            result.success(err);
                        } else {
                            result.success(null);
                        }
                    }

                    @Override
                    public void onLoadSuccess(String unitId, ResourceResult<?> resourceResult) {
                        if (pendingLoads.containsKey(unitId)) {
                            // The do-while(false) runs its body exactly once.
                            do {
                                try {
                                    Map<String, Object> responseMap = new HashMap<>();
                                    responseMap.put("unitId", unitId);
                                    // Only JSONObject data is flattened. Any other data type
                                    // yields a map with unitId and possibly images. Data keys are
                                    // added after unitId, so a data key named "unitId" replaces
                                    // it. For example, data {"title":"a"} with one image gives
                                    // {unitId, title: "a", images: [...]}.
                                    if (resourceResult.data instanceof JSONObject) {
                                        Map<String, Object> map = JsonUtil.toMap((JSONObject) resourceResult.data);
                                        if (map.size() > 0) {
                                            responseMap.putAll(map);
                                        }
                                    }
                                    if (resourceResult.images != null && !resourceResult.images.isEmpty()) {
                                        responseMap.put("images", resourceResult.images);
                                    }
                                    result.success(responseMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception while building the map becomes a channel error
                                    // with code "-1" instead of a data reply.
                                    result.error("-1", "错误", "返回内容错误");
                                }
                            } while (false);
                            // Removed after the reply on both the success path and the exception
                            // path, so the unit becomes loadable again either way.
                            pendingLoads.remove(unitId);
                        } else {
                            result.success(null);
                        }
                    }

                    @Override
                    public void onLoadStart(String unitId) {

                    }
                });
                // Unlike the plain load, this request carries the unit id and, when present, the
                // rule parameters.
                ResourceRequest request = new ResourceRequest();
                request.unitId = unitId;
                if (landingParams != null) {
                    request.ruleParams = landingParams;
                }
                loader.loadStrategy(request);
                break;
            }

            case "loadResourceWithUnitId": {
                // Same flow as the strategy load, including the duplicate guard and the callbacks,
                // but it takes only a unit id and sends an empty request. The loader returned for
                // the unit id is what ties the request to that unit.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(null);
                    return;
                }
                final String unitId = arr.get(0);
                if (pendingLoads.containsKey(unitId)) {
                    result.success(null);
                    return;
                }
                PendingLoad pendingLoad = new PendingLoad();
                ResourceLoader loader = SdkManager.getInstance().getLoader(unitId);
                pendingLoad.loader = loader;
                pendingLoads.put(unitId, pendingLoad);
                loader.setCallback(new ResourceCallback() {
                    @Override
                    public void onLoadFailure(String unitId, Error failure) {
                        if (pendingLoads.containsKey(unitId)) {
                            final String message = failure != null ? failure.getMessage() : "获取资源素材失败";
                            Map<String, Object> err = new HashMap<String, Object>() {{
                                put("errMsg", message);
                            }};
                            pendingLoads.remove(unitId);
                            result.success(err);
                        } else {
                            result.success(null);
                        }
                    }

                    @Override
                    public void onLoadSuccess(String unitId, ResourceResult<?> resourceResult) {
                        if (pendingLoads.containsKey(unitId)) {
                            do {
                                try {
                                    Map<String, Object> responseMap = new HashMap<>();
                                    responseMap.put("unitId", unitId);
                                    // Only JSON object payloads are flattened into the response.
                                    if (resourceResult.data instanceof JSONObject) {
                                        Map<String, Object> map = JsonUtil.toMap((JSONObject) resourceResult.data);
                                        if (map.size() > 0) {
                                            responseMap.putAll(map);
                                        }
                                    }
                                    if (resourceResult.images != null && !resourceResult.images.isEmpty()) {
                                        responseMap.put("images", resourceResult.images);
                                    }
                                    result.success(responseMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    result.error("-1", "错误", "返回内容错误");
                                }
                            } while (false);
                            pendingLoads.remove(unitId);
                        } else {
                            result.success(null);
                        }
                    }

                    @Override
                    public void onLoadStart(String unitId) {

                    }
                });
                // Starts the load; its reply comes later through the callback installed above.
                loader.load(new ResourceRequest());
                break;
            }

            case "getStrategyPlaceholderResourceWithUnitId": {
                // Reads the strategy placeholder straight from the loader and replies in the same
                // call. A null result becomes an errMsg map sent through result.success.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(null);
                    return;
                }
                String unitId = arr.get(0);
                final ResourceResult<?> resourceResult = SdkManager.getInstance().getLoader(unitId).getStrategyPlaceholder();
                if (resourceResult == null) {
                    result.success(new HashMap<String, Object>() {
                        {
                            put("errMsg", "没有兜底素材");
                        }
                    });
                    return;
                }
                Map<String, Object> responseMap = new HashMap<>();
                // As in the load callbacks, only JSONObject data is flattened, and "images" is
                // added only for a non-empty list.
                if (resourceResult.data instanceof JSONObject) {
                    Map<String, Object> map = JsonUtil.toMap((JSONObject) resourceResult.data);
                    if (map.size() > 0) {
                        responseMap.putAll(map);
                    }
                }
                if (resourceResult.images != null && resourceResult.images.size() > 0) {
                    responseMap.put("images", resourceResult.images);
                }
                result.success(responseMap);
                break;
            }

            case "getPlaceholderResourceWithUnitId": {
                // Synchronous counterpart for the ordinary placeholder, with the same reply rules
                // as the strategy placeholder branch.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(null);
                    return;
                }
                String unitId = arr.get(0);
                final ResourceResult<?> resourceResult = SdkManager.getInstance().getLoader(unitId).getPlaceholder();
                if (resourceResult == null) {
                    result.success(new HashMap<String, Object>() {
                        {
                            put("errMsg", "没有兜底素材");
                        }
                    });
                    return;
                }
                Map<String, Object> responseMap = new HashMap<>();
                if (resourceResult.data instanceof JSONObject) {
                    Map<String, Object> map = JsonUtil.toMap((JSONObject) resourceResult.data);
                    if (map.size() > 0) {
                        responseMap.putAll(map);
                    }
                }
                if (resourceResult.images != null && resourceResult.images.size() > 0) {
                    responseMap.put("images", resourceResult.images);
                }
                result.success(responseMap);
                break;
            }

            case "track": {
                // Requires exactly two arguments: an event name and a property map. The SDK
                // version and appType are put first and the caller's map is merged over them, so
                // caller keys with the same names replace them.
                final List<Object> arr = (List<Object>) call.arguments;
                if (arr == null || arr.size() != 2) {
                    result.error("-1", "参数为空或参数数量有误...", "");
                    return;
                }

                try {
                    String eventName = (String) arr.get(0);
                    Map<String, Object> map = (Map<String, Object>) arr.get(1);
                    Map<String, Object> options = new HashMap<>();
                    options.put("$biz_sdk_version", SdkManager.getInstance().getSdkVersion());
                    options.put("$app_type", appType);

                    if (map != null && !map.isEmpty()) {
                        options.putAll(map);
                    }

                    // The merged map is turned into a JSONObject for the SDK's track call.
                    SdkManager.getInstance().track(eventName, new JSONObject(options));

                    result.success(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            case "trackExposure": {
                // Arguments are positional: site id, an extra property map and a boolean status.
                // $site_id and $status are set after the caller's map is merged, so they always
                // win over caller keys with the same names. For example, a status of true sends
                // $status "1", and false sends "0".
                List<Object> arr = (List<Object>) call.arguments;
                Map<String, String> options = commonParams();
                String siteId = (String) arr.get(0);
                Map<String, String> commonOptions = (Map<String, String>) arr.get(1);
                boolean isSuc = (boolean) arr.get(2);
                if (!commonOptions.isEmpty()) {
                    options.putAll(commonOptions);
                }
                options.put("$site_id", siteId);
                options.put("$status", isSuc ? "1" : "0");

                SdkManager.getInstance().track("$resource_show", new JSONObject(options));
                result.success(null);
                break;
            }

            case "trackClick": {
                // Same layout as trackExposure without the status flag. It is sent under the click
                // event name, with $site_id overriding any caller key of that name.
                List<Object> arr = (List<Object>) call.arguments;
                Map<String, String> options = commonParams();
                String siteId = (String) arr.get(0);
                Map<String, String> commonOptions = (Map<String, String>) arr.get(1);
                if (!commonOptions.isEmpty()) {
                    options.putAll(commonOptions);
                }
                options.put("$site_id", siteId);

                SdkManager.getInstance().track("$resource_item_click", new JSONObject(options));
                result.success(null);
                break;
            }

            case "enableLogs": {
                // Only "1" enables logs; any other string disables them. An empty list replies
                // false and leaves the setting unchanged.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(false);
                    return;
                }
                final String enabled = arr.get(0);
                SdkManager.getInstance().enableLogs("1".equals(enabled));
                result.success(true);
                break;
            }

            case "loadPlaceholderResourceWithUnitId": {
                // Asynchronous placeholder load whose reply comes from replyPlaceholder in the
                // loader's callback. It is not recorded in pendingLoads, so repeated calls for the
                // same unit each start their own load.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(null);
                    return;
                }
                String unitId = arr.get(0);
                ResourceLoader loader = SdkManager.getInstance().getLoader(unitId);
                loader.loadPlaceholder(unitId, (state, res) -> {
                    replyPlaceholder(result, state, res);
                });
                break;
            }

            case "loadStrategyPlaceholderResourceWithUnitId": {
                // Strategy variant of the asynchronous placeholder load, answered by
                // replyStrategyPlaceholder and likewise not guarded by pendingLoads.
                List<String> arr = (List<String>) call.arguments;
                if (arr.size() == 0) {
                    result.success(null);
                    return;
                }
                String unitId = arr.get(0);
                ResourceLoader loader = SdkManager.getInstance().getLoader(unitId);
                loader.loadStrategyPlaceholder(unitId, (state, res) -> {
                    replyStrategyPlaceholder(result, state, res);
                });
                break;
            }

            case "fetchDeeplinkInfo": {
                // The first argument is the trace id. The success callback replies through
                // sendDeeplinkInfo and the failure callback through sendDeeplinkError. An
                // exception thrown while making the call becomes a channel error.
                List<String> params = (List<String>) call.arguments;
                if (params == null || params.isEmpty()) {
                    Log.d("SEIopSDKFlutter", "onMethodCall: 参数不能为空...");
                    result.error("-1", "参数不能为空...", "");
                    return;
                }
                try {
                    String traceId = params.get(0);
                    DeeplinkManager.getInstance().fetchDeeplinkInfo(traceId, (success, deeplinkInfo) -> {
                        sendDeeplinkInfo(result, success, deeplinkInfo);
                    }, (failure, err) -> {
                        sendDeeplinkError(result, failure, err);
                    });
                } catch (Exception e) {
                    result.error("-1", "抛异常...", e.getMessage());
                    e.printStackTrace();
                }

                break;
            }

            case "refreshDeeplinkInfo": {
                List<String> params = (List<String>) call.arguments;
                // Needs at least a trace id and a trigger type string. "2" maps to login and every
                // other value to register, so "1", "" or "x" all give register.
                if (params != null && params.size() >= 2) {
                    try {
                        String traceId = params.get(0);
                        String triggerTypeStr = params.get(1);
                        TriggerType triggerType = "2".equals(triggerTypeStr)
                                ? TriggerType.login
                                : TriggerType.register;
                        DeeplinkManager.getInstance().refreshDeeplinkInfo(
                                traceId,
                                triggerType,
                                (success, deeplinkInfo) -> {
                                    sendRefreshedDeeplinkInfo(result, success, deeplinkInfo);
                                },
                                (failure, err) -> {
                                    sendRefreshError(result, failure, err);
                                }
                        );

                    } catch (Exception e) {
                        result.error("-1", "抛异常...", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.d("SEIopSDKFlutter", "onMethodCall: 参数数量有误...");
                    result.error("-1", "参数数量有误...", "");
                }

                break;
            }

            case "trackDidTriggerDeeplink": {
                List<Object> params = (List<Object>) call.arguments;
                // Needs exactly five arguments: four strings followed by a map, which is converted
                // to a JSONObject. Any cast or conversion failure becomes a channel error with
                // code "-1".
                if (params != null && params.size() == 5) {
                    try {
                        DeeplinkManager.getInstance().trackTriggerDeeplink(
                                (String) params.get(0),
                                (String) params.get(1),
                                (String) params.get(2),
                                (String) params.get(3),
                                new JSONObject((Map) params.get(4)));
                        result.success(null);
                    } catch (Exception e) {
                        result.error("-1", "抛异常...", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    result.error("-1", "参数为空或参数数量有误...", "");
                }

                break;
            }

            case "registerCustomTraceDeeplinkParams": {
                // The first argument must be a map of device fields. Each known key is copied only
                // when present, so absent keys leave the DeviceParams defaults, while a key
                // present with a null value sets its field to null.
                List<Object> params = (List<Object>) call.arguments;
                if (params == null || params.isEmpty()) {
                    Log.d("SEIopSDKFlutter", "onMethodCall: 参数不能为空...");
                    result.error("-1", "参数不能为空...", "");
                    return;
                }
                Map<String, Object> deviceParamsMap = (Map<String, Object>) params.get(0);
                // 数据转换，传递给deeplink处理
                DeviceParams deviceParams = new DeviceParams();
                try {
                    // A value that is not a String makes its cast throw, which ends this block
                    // early. Fields copied before that point keep their values and registration
                    // still goes ahead.
                    if (deviceParamsMap.containsKey("deviceId")) {
                        deviceParams.deviceId = (String) deviceParamsMap.get("deviceId");
                    }
                    if (deviceParamsMap.containsKey("base64UserAgent")) {
                        deviceParams.base64UserAgent = (String) deviceParamsMap.get("base64UserAgent");
                    }
                    if (deviceParamsMap.containsKey("androidId")) {
                        deviceParams.androidId = (String) deviceParamsMap.get("androidId");
                    }
                    if (deviceParamsMap.containsKey("oaid")) {
                        deviceParams.oaid = (String) deviceParamsMap.get("oaid");
                    }
                    if (deviceParamsMap.containsKey("imei1")) {
                        deviceParams.imei1 = (String) deviceParamsMap.get("imei1");
                    }
                    if (deviceParamsMap.containsKey("imei2")) {
                        deviceParams.imei2 = (String) deviceParamsMap.get("imei2");
                    }
                    if (deviceParamsMap.containsKey("clientVer")) {
                        deviceParams.clientVer = (String) deviceParamsMap.get("clientVer");
                    }
                    if (deviceParamsMap.containsKey("mac")) {
                        deviceParams.mac = (String) deviceParamsMap.get("mac");
                    }
                    if (deviceParamsMap.containsKey("width")) {
                        deviceParams.width = (String) deviceParamsMap.get("width");
                    }
                    if (deviceParamsMap.containsKey("height")) {
                        deviceParams.height = (String) deviceParamsMap.get("height");
                    }
                    if (deviceParamsMap.containsKey("cpId")) {
                        deviceParams.cpId = (String) deviceParamsMap.get("cpId");
                    }
                    if (deviceParamsMap.containsKey("network")) {
                        deviceParams.network = (String) deviceParamsMap.get("network");
                    }
                    if (deviceParamsMap.containsKey("carrier")) {
                        deviceParams.carrier = (String) deviceParamsMap.get("carrier");
                    }
                    if (deviceParamsMap.containsKey("brand")) {
                        deviceParams.brand = (String) deviceParamsMap.get("brand");
                    }
                    if (deviceParamsMap.containsKey("os")) {
                        deviceParams.os = (String) deviceParamsMap.get("os");
                    }
                    // launchParams is taken only when its value is a Map; otherwise the field is
                    // left unset.
                    if (deviceParamsMap.containsKey("launchParams") && deviceParamsMap.get("launchParams") instanceof Map) {
                        deviceParams.launchParams = (Map<String, String>) deviceParamsMap.get("launchParams");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Handled outside the first try, so extra is still applied even when an earlier
                // field's cast failed.
                if (deviceParamsMap.get("extra") instanceof Map) {
                    try {
                        deviceParams.extra = (Map<String, String>) deviceParamsMap.get("extra");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Registers whatever fields were filled and replies null without waiting for any
                // result from the deeplink SDK.
                DeeplinkManager.getInstance().registerCustomParams(deviceParams);
                result.success(null);
                break;
            }

            default:
                // Lets the Dart side receive a missing-implementation error for any method name
                // not handled above.
                result.notImplemented();
        }
    }
}
