/*
 * Fetches a site's frame configuration over HTTP, reshapes it, reports the outcome and hands it to
 * a listener or callback, while keeping ResourceSiteIdStore's versions and site JSON in step. Two
 * parallel pipelines exist: one builds a materialMap per frame from its materialList and sorts
 * frames by numeric frameId, the other builds a materialMap per strategy from its resList and
 * sorts frames by frameSort. Instance loads keep key, config, listener and reporter in fields that
 * later callbacks and cached lookups reuse, so setListener and setReporter should come before
 * startLoad or startStrategyLoad. Static helpers run the bulk version queries, merge their results
 * into the store and collect image URLs for preloading.
 */
package app.resource;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import model.ResourceRequest;
import model.ResourceResult;
import model.ResultType;

import loader.EventReporter;
import loader.ResourceCallback;
import loader.ResourceLoader;

import cache.ImageCache;
import tracker.EventTracker;
import core.ResultCallback;
import app.log2.Logger2;
import app.network3.Callback;
import app.network3.HttpClient.RequestSender;
import net.ImagePreloader;
import app.network3.Response;
import util.JsonUtil;
import constants.DeeplinkConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each start call overwrites siteKey, forceRefresh and config, so overlapping loads on one
 * instance share whichever values were set last; copy gives a separate instance with its own
 * state.
 */
public class SiteResourceLoader implements ResourceLoader<ResourceRequest>, EventTracker {
    private String siteKey;
    /**
     * When true, startLoad bypasses the response cache; startStrategyLoad always resets it to
     * false.
     */
    private boolean forceRefresh;
    /**
     * Optional: every notification checks it for null first.
     */
    private ResourceCallback listener;
    /**
     * Checked at the top of parseResponse, onSuccess and onFailure in startLoad and
     * startStrategyLoad; when true, parsing returns null and the handlers return without reporting
     * or notifying.
     */
    private boolean cancelled;
    /**
     * Request settings from the most recent start call; getCachedSite, getCachedStrategy and both
     * handle*Result methods pass it to image collection, which does nothing while it is null.
     */
    private ResourceRequest config;
    /**
     * Dereferenced without a null check in the success and failure handlers of startLoad and
     * startStrategyLoad, so setReporter has to be called before either load.
     */
    private EventReporter reporter;

    @Override
    public void startLoad(String key, ResourceRequest config, boolean forceNetwork) {
        // Fields are written before the request because the anonymous callback reads siteKey and
        // config when the response arrives, not when it is sent.
        this.siteKey = key;
        this.forceRefresh = forceNetwork;
        this.config = config;
        requestFrames();
    }

    // 获取资源帧，并通知监听者
    private void requestFrames() {
        // The listener hears onLoadStart before the request goes out, and later onLoadSuccess or
        // onLoadFailure from the callback below.
        if (listener != null) {
            listener.onLoadStart(siteKey);
        }
        // A forced refresh turns the cache off: forceNetwork true gives setUseCache(false).
        RequestSender.create()
                .setRequest(ResourceSiteRequestBuilder.queryUserResSingle(siteKey, config))
                .setUseCache(!forceRefresh)
                .execute(new Callback<ResourceResult<JSONObject>>() {

                    @Override
                    public ResourceResult<JSONObject> parseResponse(int code, byte[] data) {
                        if (cancelled) return null;
                        try {
                            String json = decodeBody(data);
                            // An empty decoded body stops parsing with a null result and an empty
                            // error message.
                            if (TextUtils.isEmpty(json)) {
                                this.errorMessage = "";
                                Logger2.info("ResourceSiteResourceLoaderImpl", "");
                                return null;
                            }

                            JSONObject jsonObject = new JSONObject(json);
                            // The envelope's code and message are copied into the callback's own
                            // fields, defaulting to 0 and an empty string, so the fallback payload
                            // below and the later handlers can read them.
                            this.code = jsonObject.optInt("code", 0);
                            this.errorMessage = jsonObject.optString("message", "");
                            ResourceResult<JSONObject> result = new ResourceResult<>();
                            // The key comes from the siteKey field at parse time, so a start call
                            // made while this request is in flight changes it.
                            result.key = siteKey;
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // Without a data object there is nothing to wrap, so parsing yields
                            // null.
                            if (dataObject == null) {
                                this.errorMessage = "";
                                return null;
                            }
                            JSONArray siteListArray = dataObject.optJSONArray("siteList");
                            // Only the first siteList entry is used and any further entries are
                            // ignored; it is normalized, its material images are collected into
                            // result.images and preloaded, and the normalized copy becomes the
                            // payload.
                            if (siteListArray != null && siteListArray.length() > 0) {
                                // getJSONObject throws if the first entry is not an object, and
                                // the catch below turns that into a null result.
                                JSONObject siteInfoJson = siteListArray.getJSONObject(0);
                                siteInfoJson = normalizeMaterials(siteInfoJson);
                                collectMaterialImages(siteInfoJson, config, result);
                                result.data = siteInfoJson;
                            }
                            if (result.data == null) {
                                if (siteListArray != null && siteListArray.length() > 0) {
                                    result.data = siteListArray.getJSONObject(0);
                                }
                            }

                            // When siteList is missing or empty, the payload becomes an object
                            // echoing the envelope's code and message with an empty data object,
                            // so result.data is non-null whenever parsing returns a result; a body
                            // with code 0 and an empty siteList gives code 0, its message and data
                            // {}.
                            if (result.data == null) {
                                result.data = new JSONObject(new HashMap<String, Object>() {
                                    {
                                        put("code", code);
                                        put("message", errorMessage);
                                        put("data", new JSONObject());
                                    }
                                });
                            }

                            return result;
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getMessage());
                            return null;
                        }
                    }

                    @Override
                    public void onSuccess(Response<ResourceResult<JSONObject>> response) {
                        // A cancelled load produces neither an event nor a listener call.
                        if (cancelled) return;
                        try {
                            SiteInfo siteInfo = ResourceSiteParser.parseSiteContent(response.data);
                            List<String> frameIds = new ArrayList<>();
                            List<String> materialIds = new ArrayList<>();
                            // Frame and material IDs come from the parsed SiteInfo; frames with an
                            // empty ID contribute nothing to that list, and a null or frame-less
                            // SiteInfo leaves both lists empty.
                            if (siteInfo != null && !siteInfo.frames.isEmpty()) {
                                for (FrameInfo frame : siteInfo.frames) {
                                    if (!TextUtils.isEmpty(frame.frameId)) {
                                        frameIds.add(frame.frameId);
                                    }
                                    if (!TextUtils.isEmpty(frame.materialId)) {
                                        materialIds.add(frame.materialId);
                                    }
                                }
                            }

                            // The success event carries the site key plus comma-joined ID lists,
                            // each added only when non-empty; frames 1 and 2 with materials m1 and
                            // m2 give "1,2" and "m1,m2".
                            JSONObject easElementData = new JSONObject(new HashMap<String, String>() {
                                {
                                    put("", siteKey);
                                    if (!frameIds.isEmpty())
                                        put("$frame_id", String.join(",", frameIds));
                                    if (!materialIds.isEmpty())
                                        put("$material_id", String.join(",", materialIds));
                                }
                            });
                            // The event is reported as successful before the listener is told,
                            // even when no frame ID was found.
                            reporter.report(easElementData, true);

                            // With no frame IDs the payload is cleared, so the listener receives a
                            // result whose data is null rather than an empty site.
                            if (frameIds.isEmpty()) {
                                response.data.data = null;
                            }
                            if (listener != null) {
                                listener.onLoadSuccess(siteKey, response.data);
                            }

                        } catch (Exception e) {
                            // An exception anywhere above, including one thrown by the listener,
                            // is routed to this callback's onFailure, so a failure event and
                            // onLoadFailure follow it.
                            onFailure(response.code, e.getLocalizedMessage());
                            Logger2.info("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        if (cancelled) return;
                        try {
                            // The failure event carries the site key and, when present, the error
                            // message; a null or empty message is left out of the map.
                            JSONObject easElementData = new JSONObject(new HashMap<String, String>() {
                                {
                                    put("", siteKey);
                                    if (errMsg != null && !errMsg.isEmpty()) {
                                        put("$error_message", errMsg);
                                    }
                                }
                            });
                            reporter.report(easElementData, false);
                            if (listener != null) {
                                // The Error wraps errMsg as given, which may be null.
                                listener.onLoadFailure(siteKey, new Error(errMsg));
                            }
                            Logger2.info("ResourceSiteResourceLoaderImpl", code + errMsg);
                        } catch (Exception e) {
                            JSONObject easElementData = new JSONObject(new HashMap<String, String>() {
                                {
                                    put("", siteKey);
                                    if (errMsg != null && !errMsg.isEmpty()) {
                                        put("$error_message", errMsg);
                                    }
                                }
                            });
                            reporter.report(easElementData, false);
                            if (listener != null) {
                                listener.onLoadFailure(siteKey, new Error(e.getLocalizedMessage()));
                            }
                            Logger2.info("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                        }
                    }

                    // Nothing runs on finish for single-site loads.
                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void startStrategyLoad(String key, ResourceRequest request) {
        // Strategy loads always clear forceRefresh and write the key onto the caller's request
        // object, so that object is modified in place.
        this.siteKey = key;
        this.forceRefresh = false;
        if (request != null) {
            request.key = key;
        }
        this.config = request;
        if (listener != null) {
            listener.onLoadStart(key);
        }
        RequestSender.create()
                .setRequest(ResourceSiteRequestBuilder.queryUserResV2Single(key, request))
                .setUseCache(forceRefresh)
                .execute(new Callback<ResourceResult<JSONObject>>() {

                    @Override
                    public ResourceResult<JSONObject> parseResponse(int code, byte[] data) {
                        if (cancelled) return null;
                        try {
                            String json = decodeBody(data);
                            if (TextUtils.isEmpty(json)) {
                                this.errorMessage = "";
                                Logger2.info("ResourceSiteResourceLoaderImpl", "");
                                return null;
                            }

                            JSONObject jsonObject = new JSONObject(json);
                            this.code = jsonObject.optInt("code", 0);
                            this.errorMessage = jsonObject.optString("message", "");
                            ResourceResult<JSONObject> result = new ResourceResult<>();
                            result.type = ResultType.strategyRes;
                            result.key = key;
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject == null) {
                                this.errorMessage = "";
                                return null;
                            }
                            JSONArray siteListArray = dataObject.optJSONArray("siteList");
                            if (siteListArray != null && siteListArray.length() > 0) {
                                JSONObject siteInfoJson = siteListArray.getJSONObject(0);
                                siteInfoJson = normalizeStrategies(siteInfoJson);
                                collectStrategyImages(siteInfoJson, request, result);
                                result.data = siteInfoJson;
                            }
                            if (result.data == null) {
                                if (siteListArray != null && siteListArray.length() > 0) {
                                    result.data = siteListArray.getJSONObject(0);
                                }
                            }

                            if (result.data == null) {
                                result.data = new JSONObject(new HashMap<String, Object>() {
                                    {
                                        put("code", code);
                                        put("message", errorMessage);
                                        put("data", new JSONObject());
                                    }
                                });
                            }

                            return result;
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getMessage());
                            return null;
                        }
                    }

                    @Override
                    public void onSuccess(Response<ResourceResult<JSONObject>> response) {
                        // Unlike startLoad, the key used for events and the listener is the
                        // captured argument, so a later start call does not change it.
                        if (cancelled) return;
                        try {
                            StrategySiteInfo siteInfo = ResourceSiteParser.parseStrategySite(response.data);
                            List<String> frameIds = new ArrayList<>();
                            List<String> strategyIds = new ArrayList<>();
                            if (siteInfo != null && !siteInfo.strategyFrames.isEmpty()) {
                                for (StrategyFrame frame : siteInfo.strategyFrames) {
                                    if (!TextUtils.isEmpty(frame.frameId)) {
                                        frameIds.add(frame.frameId);
                                    }
                                    // Every strategy of a frame with a non-empty strategyList adds
                                    // its strategyId, with no empty check, while frame IDs are
                                    // still filtered for emptiness.
                                    if (!frame.strategyList.isEmpty()) {
                                        for (Strategy strategy : frame.strategyList) {
                                            strategyIds.add(strategy.strategyId);
                                        }
                                    }
                                }
                            }

                            // The success event uses $strategy_id instead of $material_id; frames
                            // holding strategies s1 and then s2, s3 give "s1,s2,s3".
                            JSONObject easElementData = new JSONObject(new HashMap<String, String>() {
                                {
                                    put("", key);
                                    if (!frameIds.isEmpty())
                                        put("$frame_id", String.join(",", frameIds));
                                    if (!strategyIds.isEmpty())
                                        put("$strategy_id", String.join(",", strategyIds));
                                }
                            });
                            reporter.report(easElementData, true);

                            // As in startLoad, a site with no frame IDs reaches the listener with
                            // null data.
                            if (frameIds.isEmpty()) {
                                response.data.data = null;
                            }
                            if (listener != null) {
                                listener.onLoadSuccess(key, response.data);
                            }

                        } catch (Exception e) {
                            onFailure(response.code, e.getLocalizedMessage());
                            Logger2.info("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        // Failure handling matches startLoad's, keyed by the method argument
                        // rather than the siteKey field.
                        if (cancelled) return;
                        try {
                            JSONObject easElementData = new JSONObject(new HashMap<String, String>() {
                                {
                                    put("", key);
                                    if (errMsg != null && !errMsg.isEmpty()) {
                                        put("$error_message", errMsg);
                                    }
                                }
                            });
                            reporter.report(easElementData, false);
                            if (listener != null) {
                                listener.onLoadFailure(key, new Error(errMsg));
                            }
                            Logger2.info("ResourceSiteResourceLoaderImpl", code + errMsg);
                        } catch (Exception e) {
                            JSONObject easElementData = new JSONObject(new HashMap<String, String>() {
                                {
                                    put("", key);
                                    if (errMsg != null && !errMsg.isEmpty()) {
                                        put("$error_message", errMsg);
                                    }
                                }
                            });
                            reporter.report(easElementData, false);
                            if (listener != null) {
                                listener.onLoadFailure(key, new Error(e.getLocalizedMessage()));
                            }
                            Logger2.info("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    // 收集帧里面素材的图片地址，记录已缓存的本地路径
    static void collectMaterialImages(JSONObject siteInfo, ResourceRequest config, ResourceResult<JSONObject> result) {
        // Does nothing without a frameList, without config, or when config.collectImages is false;
        // in each of those cases result.images keeps its previous value.
        JSONArray frameListArray = siteInfo.optJSONArray("frameList");
        if (frameListArray == null || config == null) {
            return;
        }
        if (!config.collectImages) {
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        // Each frame is handled in its own try, so a frame or material that is not a JSON object
        // is logged and only the rest of that frame is skipped.
        for (int j = 0; j < frameListArray.length(); j++) {
            try {
                JSONObject frame = (JSONObject) frameListArray.get(j);
                JSONArray materialListArray = frame.optJSONArray("materialList");
                if (materialListArray != null && materialListArray.length() > 0) {
                    for (int k = 0; k < materialListArray.length(); k++) {
                        JSONObject material = (JSONObject) materialListArray.get(k);
                        String imgUrl = material.optString("imageUrl");
                        // optString gives an empty string for a missing key and the text "null"
                        // for a JSON null, so both are filtered out; the prefix check then keeps
                        // http and https URLs and drops relative paths and other schemes.
                        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
                            continue;
                        }
                        if (!imgUrl.startsWith("http")) {
                            continue;
                        }
                        imageUrls.add(imgUrl);
                    }
                }
            } catch (Exception e) {
                Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
            }
        }

        // The map holds only URLs that ImageCache already has on disk, so three URLs of which one
        // is cached give a one-entry map, while every collected URL, duplicates included, is still
        // handed to ImagePreloader.
        if (!imageUrls.isEmpty()) {
            Map<String, String> imageCache = new HashMap<>();
            for (int m = 0; m < imageUrls.size(); m++) {
                String imgUrl = imageUrls.get(m);
                String localPath = ImageCache.getInstance().getLocalPath(imgUrl);
                if (localPath != null) {
                    imageCache.put(imgUrl, localPath);
                }
                // After the loop result.images refers to this map, replacing any earlier value on
                // the result.
                result.images = imageCache;
            }

            // The cached-path map is built before preloading starts, so it reflects only what was
            // on disk beforehand; this method does not wait for the preload.
            ImagePreloader.preload(imageUrls, null);
        }

    }

    /**
     * Same filtering, caching lookup and preloading as collectMaterialImages, but URLs are read
     * from each strategyList entry's imageUrl rather than from materialList; resList entries are
     * not searched.
     */
    static void collectStrategyImages(JSONObject siteInfo, ResourceRequest config, ResourceResult<JSONObject> result) {
        JSONArray frameListArray = siteInfo.optJSONArray("frameList");
        if (frameListArray == null || config == null) {
            return;
        }
        if (!config.collectImages) {
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        for (int j = 0; j < frameListArray.length(); j++) {
            try {
                JSONObject frame = (JSONObject) frameListArray.get(j);
                JSONArray strategyListArray = frame.optJSONArray("strategyList");
                if (strategyListArray != null && strategyListArray.length() > 0) {
                    for (int k = 0; k < strategyListArray.length(); k++) {
                        JSONObject material = (JSONObject) strategyListArray.get(k);
                        String imgUrl = material.optString("imageUrl");
                        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
                            continue;
                        }
                        if (!imgUrl.startsWith("http")) {
                            continue;
                        }
                        imageUrls.add(imgUrl);
                    }
                }
            } catch (Exception e) {
                Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
            }
        }

        if (!imageUrls.isEmpty()) {
            Map<String, String> imageCache = new HashMap<>();
            for (int m = 0; m < imageUrls.size(); m++) {
                String imgUrl = imageUrls.get(m);
                String localPath = ImageCache.getInstance().getLocalPath(imgUrl);
                if (localPath != null) {
                    imageCache.put(imgUrl, localPath);
                }
                result.images = imageCache;
            }

            ImagePreloader.preload(imageUrls, null);
        }

    }

    /**
     * siteTypes maps site IDs to version strings: loadSite sends its key with "0" and
     * refreshSiteIds sends the stored version map. The response is merged into ResourceSiteIdStore
     * with strategy normalization, and the callback, which may be null, gets true with a
     * site-ID-to-JSON object or false with a code and errMsg object.
     */
    static void requestSiteList(Map<String, String> siteTypes, @Nullable ResultCallback<Boolean, JSONObject> callback) {
        RequestSender.create()
                .setRequest(ResourceSiteRequestBuilder.queryBaseResV2(siteTypes))
                .setUseCache(false)
                .execute(new Callback<JSONObject>() {

                    @Override
                    public JSONObject parseResponse(int code, byte[] data) {
                        try {
                            // An empty body yields null, while a parse exception yields an empty
                            // JSONObject instead.
                            String json = decodeBody(data);
                            if (TextUtils.isEmpty(json)) {
                                Logger2.info("ResourceSiteResourceLoaderImpl", "");
                                return null;
                            }

                            JSONObject result = new JSONObject(json);
                            this.code = result.optInt("code", 0);
                            this.errorMessage = result.optString("message", "");
                            return result;
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                        return new JSONObject();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            Object dataValue = JsonUtil.get(response.data, "data");
                            if (!(dataValue instanceof JSONObject)) {
                                // When data is not an object, the code field set in parseResponse
                                // decides: 6001 gives success with an empty object and leaves the
                                // store untouched; any other value goes to onFailure with the
                                // whole response body as the message.
                                if (code == 6001) {
                                    if (callback != null) {
                                        callback.onResult(true, new JSONObject());
                                    }
                                    Logger2.info("ResourceSiteResourceLoaderImpl", "没有需要更新的数据");
                                    return;
                                }
                                onFailure(response.code, response.data.toString());
                                return;
                            }
                            JSONObject dataJson = (JSONObject) dataValue;
                            JSONArray siteListArray = dataJson.optJSONArray("siteList");
                            // A data object without a siteList array is a failure, while an empty
                            // array is a success whose result is an empty object.
                            if (siteListArray == null) {
                                onFailure(response.code, "没有返回 siteList 字段!");
                                return;
                            }
                            // versionsMap starts from the stored versions and is updated in memory
                            // as entries are accepted; newSiteMap collects only sites this
                            // response provides or falls back to.
                            Map<String, String> versionsMap = ResourceSiteIdStore.loadVersionMap();
                            Map<String, JSONObject> newSiteMap = new HashMap<>();
                            for (int i = 0; i < siteListArray.length(); i++) {
                                try {
                                    JSONObject eachJson = (JSONObject) siteListArray.get(i);
                                    String siteId = JsonUtil.getString(eachJson, "siteId");
                                    if (!TextUtils.isEmpty(siteId)) {
                                        String newVersion = JsonUtil.getString(eachJson, "");
                                        JSONArray frameListArray = eachJson.optJSONArray("frameList");
                                        // An entry with no frameList at all is skipped entirely,
                                        // including the stored-copy fallback below.
                                        if (frameListArray == null) {
                                            continue;
                                        }
                                        eachJson = normalizeStrategies(eachJson);
                                        // A known site is replaced only when its new version is
                                        // non-empty and it has frames, while a new site is
                                        // accepted with any non-empty version even if its
                                        // frameList is empty. Example: stored versions {A:"3"} and
                                        // an entry for A with version "4" and two frames set A to
                                        // "4" and store the normalized entry; the same entry with
                                        // zero frames leaves A at "3".
                                        if (versionsMap.containsKey(siteId)) {
                                            if (!TextUtils.isEmpty(newVersion) && frameListArray.length() > 0) {
                                                versionsMap.put(siteId, newVersion);
                                                newSiteMap.put(siteId, eachJson);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(newVersion)) {
                                                versionsMap.put(siteId, newVersion);
                                                newSiteMap.put(siteId, eachJson);
                                            }
                                        }
                                    }
                                    // When the normalized entry has no frames, the copy already
                                    // held by ResourceSiteIdStore, if any, goes into newSiteMap,
                                    // so a site that came back empty keeps its last stored content
                                    // in both the saved map and the callback result; the store is
                                    // read again for each such entry.
                                    JSONArray frameListArray = eachJson.optJSONArray("frameList");
                                    if (frameListArray == null || frameListArray.length() <= 0) {
                                        Map<String, JSONObject> siteMap = ResourceSiteIdStore.loadSiteIds();
                                        if (siteMap.containsKey(siteId)) {
                                            try {
                                                newSiteMap.put(siteId, siteMap.get(siteId));
                                            } catch (Exception e) {
                                                Logger2.error("ResourceSiteResourceLoaderImpl", e.getMessage());
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                                }
                            }

                            // 空列表时不改动本地存储
                            if (siteListArray.length() > 0) {
                                // mergeVersions receives the whole updated versionsMap while
                                // saveSiteIds receives only the sites gathered from this response.
                                ResourceSiteIdStore.mergeVersions(versionsMap);
                                ResourceSiteIdStore.saveSiteIds(newSiteMap);
                            }
                            if (callback != null) {
                                // The result object maps site IDs to site JSON, for example {"A":
                                // {...}}, which handleStrategyResult then looks up by key.
                                callback.onResult(true, new JSONObject(newSiteMap));
                            }
                        } catch (Exception e) {
                            // Any unexpected error after parsing ends in onFailure with the
                            // exception message.
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                            e.printStackTrace();
                            onFailure(response.code, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        Logger2.error("ResourceSiteResourceLoaderImpl", code + errMsg);
                        if (callback != null) {
                            // The failure object holds code and, when errMsg is non-empty, errMsg,
                            // for example {"code":500,"errMsg":"timeout"}.
                            callback.onResult(false, new JSONObject(new HashMap<String, Object>() {
                                {
                                    put("code", code);
                                    if (!TextUtils.isEmpty(errMsg))
                                        put("errMsg", errMsg);
                                }
                            }));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish asks ResourceSiteIdStore to reload its site IDs
                        // unconditionally, whatever the success or failure handler did.
                        ResourceSiteIdStore.reloadSiteIds();
                    }
                });
    }


    static void refreshSiteIds() {
        // Fetches the list of site IDs, registers them in the store with default versions, and
        // from onFinish runs requestSiteList with no callback over the stored version map,
        // chaining ID discovery into a content update.
        RequestSender.create()
                .setRequest(ResourceSiteRequestBuilder.queryResIds())
                .setUseCache(false)
                .execute(new Callback<JSONObject>() {

                    @Override
                    public JSONObject parseResponse(int code, byte[] data) {
                        try {
                            String json = decodeBody(data);
                            if (TextUtils.isEmpty(json)) {
                                Logger2.info("ResourceSiteResourceLoaderImpl", "");
                                return null;
                            }

                            JSONObject result = new JSONObject(json);
                            this.code = result.optInt("code", 0);
                            this.errorMessage = result.optString("message", "");
                            return result;
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                            e.printStackTrace();
                            // On a parse exception the code and message are reset to 0 and empty
                            // before an empty object is returned.
                            this.code = 0;
                            this.errorMessage = "";
                        }
                        return new JSONObject();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            Object dataValue = JsonUtil.get(response.data, "data");
                            if (dataValue instanceof JSONObject) {
                                JSONObject data = (JSONObject) dataValue;
                                // siteList is read as a string holding JSON array text, which is
                                // parsed again here; if it has any other type the cast throws and
                                // the error is only logged. Example: the text ["A","B"] gives site
                                // IDs A and B.
                                String siteListStr = (String) JsonUtil.get(data, "siteList");
                                if (siteListStr != null && siteListStr.length() > 0) {
                                    JSONArray siteListArray = new JSONArray(siteListStr);
                                    List<String> siteIds = new ArrayList<>();
                                    for (int i = 0; i < siteListArray.length(); i++) {
                                        // Each element must be a string; a non-string element
                                        // aborts the whole list before addVersionDefaults is
                                        // reached.
                                        String siteId = (String) siteListArray.get(i);
                                        siteIds.add(siteId);
                                    }
                                    // IDs are passed on as received, with no filtering of empty or
                                    // repeated values here.
                                    ResourceSiteIdStore.addVersionDefaults(siteIds);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        // 不回调
                        Logger2.error("ResourceSiteResourceLoaderImpl", code + errMsg);
                    }

                    @Override
                    public void onFinish() {
                        Map<String, String> oldVersionMap = ResourceSiteIdStore.loadVersionMap();
                        // An empty stored version map means no follow-up content request is made.
                        if (!oldVersionMap.isEmpty()) {
                            requestSiteList(oldVersionMap, null);
                        }
                    }
                });
    }

    @Override
    public void setListener(ResourceCallback listener) {
        this.listener = listener;
    }

    @Override
    public ResourceResult<JSONObject> getCachedSite(String siteId) {
        // Builds a result from the stored copy of a site, reshaped like a fresh material load:
        // convertStrategyFormat, then normalizeMaterials and image collection with the current
        // config. Returns null when the site ID is not stored.
        Map<String, JSONObject> siteInfoMap = ResourceSiteIdStore.loadSiteIds();
        if (siteInfoMap.containsKey(siteId)) {
            ResourceResult<JSONObject> result = new ResourceResult<>();
            result.key = siteId;
            try {
                result.data = siteInfoMap.get(siteId);
                // A null stored value is treated as an empty site, which ends with null data
                // below.
                if (result.data == null) {
                    result.data = new JSONObject();
                }
                result.data = normalizeMaterials(ResourceSiteParser.convertStrategyFormat(result.data));
                collectMaterialImages(result.data, config, result);
                // A site counts as empty when frameList is absent or has no entries; data is then
                // set to null while key and any collected images stay on the result.
                if (!result.data.has("frameList") || result.data.getJSONArray("frameList").length() <= 0) {
                    result.data = null;
                }
            } catch (Exception e) {
                // Errors are logged and the partly filled result is still returned.
                Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
            }
            return result;
        }
        return null;
    }

    @Override
    public ResourceResult<?> getCachedStrategy(String key) {
        // Strategy counterpart of getCachedSite: the result is tagged strategyRes and reshaped
        // with normalizeStrategies and collectStrategyImages, without convertStrategyFormat.
        Map<String, JSONObject> siteInfoMap = ResourceSiteIdStore.loadSiteIds();
        if (siteInfoMap.containsKey(key)) {
            ResourceResult<JSONObject> result = new ResourceResult<>();
            result.type = ResultType.strategyRes;
            result.key = key;
            try {
                result.data = siteInfoMap.get(key);
                if (result.data == null) {
                    result.data = new JSONObject();
                }
                result.data = normalizeStrategies(result.data);
                collectStrategyImages(result.data, config, result);
                if (!result.data.has("frameList") || result.data.getJSONArray("frameList").length() <= 0) {
                    result.data = null;
                }
            } catch (Exception e) {
                Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
            }
            return result;
        }
        return null;
    }

    @Override
    public void setReporter(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public EventTracker copy() {
        // The copy starts with no listener, reporter, config or key, so it has to be set up again
        // before loading.
        return new SiteResourceLoader();
    }

    @Override
    public String getName() {
        return DeeplinkConstants.SITE_SOURCE_TYPE;
    }

    @Override
    public void loadSite(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback) {
        // The key is sent with version "0" through requestSiteList, and the merged result is
        // narrowed to that key by handleStrategyResult.
        Map<String, String> siteTypes = new HashMap<>();
        siteTypes.put(key, "0");
        requestSiteList(siteTypes, (success, data) -> {
            handleStrategyResult(key, callback, success, data);
        });
    }

    /**
     * The callback gets false with null when the request failed, when the key is missing from the
     * result (as with the empty object from code 6001), or when reshaping throws; otherwise it
     * gets true with strategy-normalized data, which is null when the site has no frames.
     */
    private void handleStrategyResult(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback, Boolean success, JSONObject data) {
        if (success) {
            if (data.has(key)) {
                try {
                    JSONObject siteInfo = (JSONObject) data.get(key);
                    // With a null callback nothing is built, so normalization and image collection
                    // are skipped as well.
                    if (callback != null) {
                        ResourceResult<JSONObject> wrapped = new ResourceResult<>();
                        wrapped.type = ResultType.strategyRes;
                        wrapped.data = normalizeStrategies(siteInfo);
                        wrapped.key = key;
                        collectStrategyImages(wrapped.data, config, wrapped);
                        if (!wrapped.data.has("frameList") || wrapped.data.getJSONArray("frameList").length() <= 0) {
                            wrapped.data = null;
                        }
                        callback.onResult(true, wrapped);
                    }
                } catch (Exception e) {
                    Logger2.error("ResourceSiteResourceLoaderImpl", e.getMessage());
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    @Override
    public void loadFrames(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback) {
        // Same as loadSite but uses requestSiteUpdates, whose material-normalized results are
        // reshaped by handleFrameResult.
        Map<String, String> siteTypes = new HashMap<>();
        siteTypes.put(key, "0");
        requestSiteUpdates(siteTypes, (success, data) -> {
            handleFrameResult(key, callback, success, data);
        });
    }

    // Processes site update response and passes normalized site info to the callback
    private void handleFrameResult(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback, Boolean success, JSONObject data) {
        // Differs from handleStrategyResult by running convertStrategyFormat before
        // normalizeMaterials and by leaving the result type unset; the failure and empty-site
        // rules are the same.
        if (success) {
            if (data.has(key)) {
                try {
                    JSONObject siteInfo = (JSONObject) data.get(key);
                    if (callback != null) {
                        ResourceResult<JSONObject> wrapped = new ResourceResult<>();
                        wrapped.data = normalizeMaterials(ResourceSiteParser.convertStrategyFormat(siteInfo));
                        wrapped.key = key;
                        collectMaterialImages(wrapped.data, config, wrapped);
                        if (!wrapped.data.has("frameList") || wrapped.data.getJSONArray("frameList").length() <= 0) {
                            wrapped.data = null;
                        }
                        callback.onResult(true, wrapped);
                    }
                } catch (Exception e) {
                    Logger2.error("ResourceSiteResourceLoaderImpl", e.getMessage());
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    // 为每个帧建立 materialMap，并按 frameId 排序
    static JSONObject normalizeMaterials(JSONObject siteInfo) throws JSONException {
        // The returned object is a deep copy made by serializing and reparsing, but frames are
        // read from the input, so the input's frames also gain a materialMap key.
        JSONObject normalizedSite = new JSONObject(siteInfo.toString());
        JSONArray frameListArray = siteInfo.optJSONArray("frameList");
        if (frameListArray != null && frameListArray.length() > 0) {
            List<JSONObject> frameList = new ArrayList<>();
            for (int i = 0; i < frameListArray.length(); i++) {
                JSONObject frame = (JSONObject) frameListArray.get(i);
                JSONArray materialListArray = frame.optJSONArray("materialList");
                // Every frame gets a materialMap, empty when materialList is missing; materials
                // are keyed by filedName, unnamed ones are left out, and a repeated name keeps the
                // last one, so names title, empty and title give one key holding the third
                // material.
                JSONObject materialMap = new JSONObject();
                if (materialListArray != null) {
                    for (int j = 0; j < materialListArray.length(); j++) {
                        JSONObject material = materialListArray.getJSONObject(j);
                        String fileName = material.optString("filedName");
                        if (!TextUtils.isEmpty(fileName)) {
                            materialMap.put(fileName, material);
                        }
                    }
                }
                frame.put("materialMap", materialMap);
                frameList.add(frame);
            }
            // Frames are ordered by frameId parsed as an integer, so "10" comes after "2"; when
            // either ID is missing or not a number the pair compares as equal.
            Collections.sort(frameList, (a, b) -> compareFrameId(a, b));
            // Only a non-empty frameList is replaced; a missing or empty one is carried over
            // unchanged by the copy.
            normalizedSite.put("frameList", new JSONArray(frameList));
        }
        return normalizedSite;
    }

    static JSONObject normalizeStrategies(JSONObject siteInfo) throws JSONException {
        // Strategy counterpart of normalizeMaterials: materialMap is attached to each strategy
        // rather than the frame, built from its resList by filedName and only when resList is
        // non-empty, and frames are sorted by frameSort.
        JSONObject normalizedSite = new JSONObject(siteInfo.toString());
        JSONArray frameListArray = siteInfo.optJSONArray("frameList");
        if (frameListArray != null && frameListArray.length() > 0) {
            List<JSONObject> frameList = new ArrayList<>();
            for (int i = 0; i < frameListArray.length(); i++) {
                JSONObject frame = (JSONObject) frameListArray.get(i);
                JSONArray strategyListArray = frame.optJSONArray("strategyList");
                if (strategyListArray != null) {
                    for (int j = 0; j < strategyListArray.length(); j++) {
                        // Each strategy has its own try, so a malformed strategy is logged and the
                        // rest of the frame is still processed and kept.
                        try {
                            JSONObject strategy = strategyListArray.getJSONObject(j);
                            String strategyId = strategy.optString("strategyId");
                            JSONArray resListArray = strategy.optJSONArray("resList");
                            if (resListArray != null && resListArray.length() > 0) {
                                JSONObject resMap = new JSONObject();
                                for (int k = 0; k < resListArray.length(); k++) {
                                    JSONObject res = resListArray.getJSONObject(k);
                                    String fileName = res.optString("filedName");
                                    if (!TextUtils.isEmpty(fileName)) {
                                        resMap.put(fileName, res);
                                    }
                                }
                                strategy.put("materialMap", resMap);
                            }
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                        }
                    }
                }
                frameList.add(frame);
            }
            Collections.sort(frameList, (a, b) -> compareFrameSort(a, b));
            normalizedSite.put("frameList", new JSONArray(frameList));
        }
        return normalizedSite;
    }

    static void requestSiteUpdates(Map<String, String> siteTypes, @Nullable ResultCallback<Boolean, JSONObject> callback) {
        // Material-format twin of requestSiteList: same cache flag, version rules, stored-copy
        // fallback and store updates, but the request comes from queryBaseRes and each site is
        // normalized with normalizeMaterials.
        RequestSender.create()
                .setRequest(ResourceSiteRequestBuilder.queryBaseRes(siteTypes))
                .setUseCache(false)
                .execute(new Callback<JSONObject>() {

                    @Override
                    public JSONObject parseResponse(int code, byte[] data) {
                        try {
                            String json = decodeBody(data);
                            if (TextUtils.isEmpty(json)) {
                                Logger2.info("ResourceSiteResourceLoaderImpl", "");
                                return null;
                            }

                            JSONObject result = new JSONObject(json);
                            this.code = result.optInt("code", 0);
                            this.errorMessage = result.optString("message", "");
                            return result;
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                        return new JSONObject();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            Object dataValue = JsonUtil.get(response.data, "data");
                            if (!(dataValue instanceof JSONObject)) {
                                // The 6001 check reads the code field set in parseResponse, not
                                // response.code.
                                if (code == 6001) {
                                    if (callback != null) {
                                        callback.onResult(true, new JSONObject());
                                    }
                                    Logger2.info("ResourceSiteResourceLoaderImpl", "没有需要更新的数据");
                                    return;
                                }
                                onFailure(response.code, response.data.toString());
                                return;
                            }
                            JSONObject dataJson = (JSONObject) dataValue;
                            JSONArray siteListArray = dataJson.optJSONArray("siteList");
                            if (siteListArray == null) {
                                onFailure(response.code, "没有返回 siteList 字段!");
                                return;
                            }
                            Map<String, String> versionsMap = ResourceSiteIdStore.loadVersionMap();
                            Map<String, JSONObject> newSiteMap = new HashMap<>();
                            for (int i = 0; i < siteListArray.length(); i++) {
                                try {
                                    JSONObject eachJson = (JSONObject) siteListArray.get(i);
                                    String siteId = JsonUtil.getString(eachJson, "siteId");
                                    if (!TextUtils.isEmpty(siteId)) {
                                        String newVersion = JsonUtil.getString(eachJson, "");
                                        JSONArray frameListArray = eachJson.optJSONArray("frameList");
                                        if (frameListArray == null) {
                                            continue;
                                        }
                                        eachJson = normalizeMaterials(eachJson);
                                        if (versionsMap.containsKey(siteId)) {
                                            if (!TextUtils.isEmpty(newVersion) && frameListArray.length() > 0) {
                                                versionsMap.put(siteId, newVersion);
                                                newSiteMap.put(siteId, eachJson);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(newVersion)) {
                                                versionsMap.put(siteId, newVersion);
                                                newSiteMap.put(siteId, eachJson);
                                            }
                                        }
                                    }
                                    // Here frameList is fetched through JsonUtil.get with a cast,
                                    // so a non-array value throws and the entry is only logged by
                                    // the catch below.
                                    JSONArray frameListArray = (JSONArray) JsonUtil.get(eachJson, "frameList");
                                    if (frameListArray == null || frameListArray.length() <= 0) {
                                        Map<String, JSONObject> siteMap = ResourceSiteIdStore.loadSiteIds();
                                        if (siteMap.containsKey(siteId)) {
                                            try {
                                                newSiteMap.put(siteId, siteMap.get(siteId));
                                            } catch (Exception e) {
                                                Logger2.error("ResourceSiteResourceLoaderImpl", e.getMessage());
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                                }
                            }

                            // 空列表时不改动本地存储
                            if (siteListArray.length() > 0) {
                                // As in requestSiteList, an empty siteList leaves both store calls
                                // unrun while the callback still gets an empty object.
                                ResourceSiteIdStore.mergeVersions(versionsMap);
                                ResourceSiteIdStore.saveSiteIds(newSiteMap);
                            }
                            if (callback != null) {
                                callback.onResult(true, new JSONObject(newSiteMap));
                            }
                        } catch (Exception e) {
                            Logger2.error("ResourceSiteResourceLoaderImpl", e.getLocalizedMessage());
                            e.printStackTrace();
                            onFailure(response.code, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        Logger2.error("ResourceSiteResourceLoaderImpl", code + errMsg);
                        if (callback != null) {
                            callback.onResult(false, new JSONObject(new HashMap<String, Object>() {
                                {
                                    put("code", code);
                                    if (!TextUtils.isEmpty(errMsg))
                                        put("errMsg", errMsg);
                                }
                            }));
                        }
                    }

                    @Override
                    public void onFinish() {
                        ResourceSiteIdStore.reloadSiteIds();
                    }
                });
    }

    /**
     * Integer.parseInt throws for empty, non-numeric or out-of-range IDs, and any such pair is
     * treated as equal; "3" against "12" gives a negative result, "3" against "x" gives 0.
     */
    private static int compareFrameId(JSONObject a, JSONObject b) {
        try {
            String leftFrameId = a.optString("frameId");
            String rightFrameId = b.optString("frameId");
            return Integer.compare(Integer.parseInt(leftFrameId), Integer.parseInt(rightFrameId));
        } catch (Exception e) {

        }
        return 0;

    }

    /**
     * Same integer comparison applied to frameSort: frameSort "2" against "1" gives a positive
     * result, placing the second frame first, and missing or unparseable values make the pair
     * equal.
     */
    private static int compareFrameSort(JSONObject a, JSONObject b) {
        try {
            String leftFrameSort = a.optString("frameSort");
            String rightFrameSort = b.optString("frameSort");
            return Integer.compare(Integer.parseInt(leftFrameSort), Integer.parseInt(rightFrameSort));
        } catch (Exception e) {
        }
        return 0;
    }

}
