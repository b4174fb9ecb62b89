/*
 * Builds POST requests for base resources, user resources and resource ids. Each query turns its
 * input into a site list and passes it through wrapRequestParams, which adds the client block, a
 * millisecond id, common data fields and an optional signature. The request's params come from
 * buildCommonParams, and its URL from UrlProvider by environment. A body encoder turns the
 * response JSON back into a string. Two pieces of static state are shared: useHttps, read each
 * time a URL is built, and the cached appVersion.
 */
package app.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook;

import model.ResourceRequest;
import core.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.network3.Request;

import utils.CryptoUtil;
import utils.ProcessInfo;

import runtime.ContextHolder;
import app.log2.Logger2;

public class ResourceSiteRequestBuilder {

    /**
     * Read each time a host is built, so setUseHttps affects only requests built after the call.
     */
    private static boolean useHttps = true;

    /**
     * Cached only after a lookup succeeds; while it is still null, every call to getAppVersion
     * tries the lookup again.
     */
    private static String appVersion;

    /**
     * Returns "" when no Context exists, without caching it. Otherwise it returns versionName from
     * the package info, or null if the lookup threw. Callers test the result with
     * TextUtils.isEmpty, which treats null and "" the same way.
     */
    private static String getAppVersion() {
        if (appVersion == null) {
            Context context = ContextHolder.getInstance().getContext();
            if (context == null) {
                return "";
            }
            try {
                appVersion = PackageManagerHook.getPackageInfo(
                        context.getPackageManager(),
                        context.getPackageName(),
                        0,
                        "com/telneria/iop/resourcesite/ResourceSiteRequestBuilder"
                    ).versionName;
            } catch (Exception e) {
                // On failure appVersion stays null, so this call returns null and the next call
                // retries.
                Logger2.error("ResourceSiteRequestBuilder", e.getLocalizedMessage());
            }
        }
        return appVersion;
    }

    /**
     * Builds the request params. appType falls back to appName when the configured app type is
     * empty, and sdkVersion falls back to "0.0.0". For example, appName "demo" with an empty app
     * type gives appType "demo".
     */
    private static Map<String, String> buildCommonParams() {
        String appName = SdkConfig.getInstance().getAppName();
        String appType = appName;
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getAppType())) {
            appType = SdkConfig.getInstance().getAppType();
        }
        String sdkVersion = ResourceSiteInitializer.getSdkVersion();
        final String sdkVersionCopy = TextUtils.isEmpty(sdkVersion) ? "0.0.0" : sdkVersion;
        // appType is reassigned above, so the anonymous map initializer cannot capture it; this
        // final copy can be captured.
        final String appTypeCopy = appType;
        return new HashMap<String, String>() {
            {
                put("platformType", "Android");
                put("sdkVersion", sdkVersionCopy);
                // pid is an int hashed from the process name, not the OS process id.
                put("pid", String.valueOf(getPid()));
                put("appName", SdkConfig.getInstance().getAppName());
                put("appType", appTypeCopy);
            }
        };
    }

    // 查询基础资源
    public static Request<JSONObject> queryBaseRes(Map<String, String> lastSyncSiteVersion) {
        // A null or empty map yields a null Request, so callers must null-check before sending.
        if (lastSyncSiteVersion == null || lastSyncSiteVersion.isEmpty()) {
            return null;
        }
        final List<Map<String, String>> siteList = new ArrayList<>();
        // Each entry becomes one site item, in the map's key iteration order. For example,
        // {"a":"3"} gives siteList [{"siteId":"a","dataVer":"3"}].
        for (String site : lastSyncSiteVersion.keySet()) {
            Map<String, String> item = new HashMap<>();
            item.put("siteId", site);
            item.put("dataVer", lastSyncSiteVersion.get(site));
            siteList.add(item);
        }

        // wrapRequestParams copies this map into "data" and adds the common fields and the
        // optional sign.
        Map<String, Object> params = wrapRequestParams(new HashMap<String, Object>(){
            {
                put("siteList", siteList);
            }
        });

        // The common params are passed separately from the JSON body, which holds the wrapped map.
        return new Request.Builder<JSONObject>()
            .usePost()
            .setUrl(UrlProvider.baseResUrl())
            .setParams(buildCommonParams())
            .setBody(new JSONObject(params))
            .setBodyEncoder(jsonObject -> {
                return parseBaseRes(jsonObject);
            })
            .addHeaders(new HashMap<String, String>() {
                {
                    put("Content-Type", "application/json; charset=utf-8");
                }
            })
            .build();
    }

    // 查询基础资源
    public static Request<JSONObject> queryBaseResV2(Map<String, String> lastSyncSiteVersion) {
        // Builds the same body as queryBaseRes; only the endpoint and the encoder method differ.
        if (lastSyncSiteVersion == null || lastSyncSiteVersion.isEmpty()) {
            return null;
        }
        final List<Map<String, String>> siteList = new ArrayList<>();
        for (String site : lastSyncSiteVersion.keySet()) {
            Map<String, String> item = new HashMap<>();
            item.put("siteId", site);
            item.put("dataVer", lastSyncSiteVersion.get(site));
            siteList.add(item);
        }

        Map<String, Object> params = wrapRequestParams(new HashMap<String, Object>(){
            {
                put("siteList", siteList);
            }
        });

        return new Request.Builder<JSONObject>()
            .usePost()
            .setUrl(UrlProvider.baseResV2Url())
            .setParams(buildCommonParams())
            .setBody(new JSONObject(params))
            .setBodyEncoder(jsonObject -> {
                return parseBaseResV2(jsonObject);
            })
            .addHeaders(new HashMap<String, String>() {
                {
                    put("Content-Type", "application/json; charset=utf-8");
                }
            })
            .build();
    }

    // 从云端查询用户资源
    public static Request<JSONObject> queryUserRes(final List<String> siteList) {
        // Returns null for a null or empty list, just as the base-resource queries do.
        if (siteList == null || siteList.isEmpty()) {
            return null;
        }

        // Unlike the base queries, each item carries only a siteId and no data version.
        final List<Map<String, String>> children = new ArrayList<>();
        for (String site : siteList) {
            Map<String, String> item = new HashMap<>();
            item.put("siteId", site);
            children.add(item);
        }

        Map<String, Object> params = wrapRequestParams(new HashMap<String, Object>(){
            {
                put("siteList", children);
                // The identifier and its type come from the initializer's config. Each is omitted
                // when empty, so the body never carries blank idVal or idType keys.
                String identifier = ResourceSiteInitializer.getSdkConfig().getIdValue();
                String identifierType = ResourceSiteInitializer.getSdkConfig().getIdType();
                if (!TextUtils.isEmpty(identifier)) {
                    put("idVal", identifier);
                }
                if (!TextUtils.isEmpty(identifierType)) {
                    put("idType", identifierType);
                }
            }
        });

        return new Request.Builder<JSONObject>()
            .usePost()
            .setUrl(UrlProvider.userResUrl())
            .setParams(buildCommonParams())
            .setBody(new JSONObject(params))
            .setBodyEncoder(jsonObject -> {
                return parseUserRes(jsonObject);
            })
            .addHeaders(new HashMap<String, String>() {
                {
                    put("Content-Type", "application/json; charset=utf-8");
                }
            })
            .build();
    }


    // 从云端查询用户资源
    public static Request<JSONObject> queryUserResV2(final List<String> siteList, List<ResourceRequest> ruleRequests) {
        // Returns null for a null or empty site list, whatever ruleRequests holds.
        if (siteList == null || siteList.isEmpty()) {
            return null;
        }
        final List<Map<String, Object>> children = new ArrayList<>();
        for (String site : siteList) {
            Map<String, Object> item = new HashMap<>();
            item.put("siteId", site);
            // 找到匹配的ruleRequests里的item
            if (ruleRequests != null && !ruleRequests.isEmpty()) {
                for (ResourceRequest ruleRequest : ruleRequests) {
                    if (site.equals(ruleRequest.siteId)) {
                        if (ruleRequest.ruleParams != null && !ruleRequest.ruleParams.isEmpty()) {
                            item.put("ruleParam", ruleRequest.ruleParams);
                            break;
                        }
                    }
                }
            }
            children.add(item);
        }

        // custParams is built from every rule request, whether or not its siteId is in siteList.
        // For example, siteId "a" with customParams {"k":1} gives
        // {"siteId":"a","param":[{"codeName":"k","codeVal":1}]}.
        final List<Map<String, Object>> custParams = new ArrayList<>();
        if (ruleRequests != null && !ruleRequests.isEmpty()) {
            for (ResourceRequest req : ruleRequests) {
                Map<String, Object> custItem = new HashMap<>();
                List<Map<String, Object>> param = new ArrayList<>();
                if (!TextUtils.isEmpty(req.siteId)) {
                    custItem.put("siteId", req.siteId);
                    if (req.customParams != null && req.customParams.size() > 0) {
                        Set<String> codeKeys = req.customParams.keySet();
                        for (String codeName : codeKeys) {
                            // A failure on one entry is logged and skipped; the remaining entries
                            // are still added.
                            try {
                                Object codeVal = req.customParams.get(codeName);
                                Map<String, Object> codeItem = new HashMap<>();
                                codeItem.put("codeName", codeName);
                                codeItem.put("codeVal", codeVal);
                                param.add(codeItem);
                            } catch (Exception e) {
                                Logger2.error("ResourceSiteRequestBuilder", e.getMessage());
                            }
                        }
                    }
                }

                // Only requests that produced at least one code entry are kept, so a request with
                // an empty siteId or no customParams adds nothing.
                if (!param.isEmpty()) {
                    custItem.put("param", param);
                    custParams.add(custItem);
                }
            }
        }

        Map<String, Object> params = wrapRequestParams(new HashMap<String, Object>(){
            {
                put("siteList", children);
                // The custParams key is omitted entirely when no request contributed.
                if (!custParams.isEmpty()) {
                    put("custParams", custParams);
                }
                String identifier = ResourceSiteInitializer.getSdkConfig().getIdValue();
                String identifierType = ResourceSiteInitializer.getSdkConfig().getIdType();
                if (!TextUtils.isEmpty(identifier)) {
                    put("idVal", identifier);
                }
                if (!TextUtils.isEmpty(identifierType)) {
                    put("idType", identifierType);
                }
            }
        });

        return new Request.Builder<JSONObject>()
            .usePost()
            .setUrl(UrlProvider.userResV2Url())
            .setParams(buildCommonParams())
            .setBody(new JSONObject(params))
            .setBodyEncoder(jsonObject -> {
                return parseUserResV2(jsonObject);
            })
            .addHeaders(new HashMap<String, String>() {
                {
                    put("Content-Type", "application/json; charset=utf-8");
                }
            })
            .build();
    }

    /**
     * 给请求参数包装数据要求的外框: 添加client数据、签名等主要包含两部分：client和data
     */
    @NonNull
    private static Map<String, Object> wrapRequestParams(@Nullable Map<String, Object> data) {
        // Produces {client:{caller}, id, data, sign?}. The caller's map is copied, so it is never
        // modified, and null becomes empty data. Fields are added in a fixed order: appName and
        // appType, when non-empty, overwrite the same keys in data, while sdkVer and platform "2"
        // are always set. The sign is computed last, over the finished data, so any field added
        // after it would not be covered.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("client", new HashMap<String, Object>() {
                    { put("caller", ResourceSiteInitializer.getSdkConfig().getCaller()); }
                });
                // The id is the current time in milliseconds, so two requests built in the same
                // millisecond share an id.
                put("id", System.currentTimeMillis());
            }
        };

        Map<String, Object> finalData = data == null ? new HashMap<>() : new HashMap<>(data);
        String appName = ResourceSiteInitializer.getSdkConfig().getAppName();
        String appType = ResourceSiteInitializer.getSdkConfig().getAppType();
        if (!TextUtils.isEmpty(appName)) { finalData.put("appName", appName); }
        if (!TextUtils.isEmpty(appType)) { finalData.put("appType", appType); }
        // sdkVer is read from SdkConfig, whereas the sdkVersion param in buildCommonParams comes
        // from ResourceSiteInitializer.getSdkVersion().
        finalData.put("sdkVer", SdkConfig.getInstance().getSdkVersion());
        finalData.put("platform", "2");
        // A deviceId already in the caller's data is kept; the configured one is added only when
        // absent and non-null.
        if (!finalData.containsKey("deviceId")) {
            if (SdkConfig.getInstance().getDeviceId() != null) {
                finalData.put("deviceId", SdkConfig.getInstance().getDeviceId());
            }
        }
        // 应用版本号
        String appVersion = getAppVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            finalData.put("appVer", appVersion);
        }
        params.put("data", finalData);

        // This is the signing key, not the signature; when it is empty the request carries no
        // "sign" field.
        String sign = ResourceSiteInitializer.getSdkConfig().getSignKey();
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", generateSign(finalData, sign));
        }

        return params;
    }

    /**
     * Hashes the current process name through CryptoUtil.hashToInt.
     */
    private static int getPid() {
        return CryptoUtil.hashToInt(ProcessInfo.getProcessName(ContextHolder.getInstance().getContext()));
    }

    /**
     * Each method switches on the configured environment. test and prod go to the nested URL sets,
     * and any other value returns "". URLs are recomputed on every call, so changes to
     * environment, useHttps or overseas apply to the next request built.
     */
    interface UrlProvider {

        static String userResV2Url() {
            switch(SdkConfig.getInstance().getEnvironment()) {
                case test:
                    return TestUrls.userResV2Url();
                case prod:
                    return ProdUrls.userResV2Url();
            }
            return "";
        }

        static String resIdsUrl() {
            switch(SdkConfig.getInstance().getEnvironment()) {
                case test:
                    return TestUrls.resIdsUrl();
                case prod:
                    return ProdUrls.resIdsUrl();
            }
            return "";
        }

        static String userResUrl() {
            switch(SdkConfig.getInstance().getEnvironment()) {
                case test:
                    return TestUrls.userResUrl();
                case prod:
                    return ProdUrls.userResUrl();
            }
            return "";
        }

        static String baseResV2Url() {
            switch(SdkConfig.getInstance().getEnvironment()) {
                case test:
                    return TestUrls.baseResV2Url();
                case prod:
                    return ProdUrls.baseResV2Url();
            }
            return "";
        }

        static String baseResUrl() {
            switch(SdkConfig.getInstance().getEnvironment()) {
                case test:
                    return TestUrls.baseResUrl();
                case prod:
                    return ProdUrls.baseResUrl();
            }
            return "";
        }

        interface TestUrls {
            static String host() {
                return System.getProperty("iop.test.server", (useHttps ? "https" : "http")
                    + "://"
                    + "test-api.example:8101");
            }

            static String userResV2Url() {
                return host() + "/api/v1/iopRes/getUserResV2";
            }

            static String resIdsUrl() {
                return host() + "/api/v1/iopRes/getResIds";
            }

            static String userResUrl() {
                return host() + "/api/v1/iopRes/getUserRes";
            }

            static String baseResV2Url() {
                return host() + "/api/v1/iopRes/getBaseResV2";
            }

            static String baseResUrl() {
                return host() + "/api/v1/iopRes/getBaseRes";
            }
        }

        interface ProdUrls {
            /**
             * The prod host depends on the overseas flag, and prod paths sit under /iop/client
             * instead of the test server's /api/v1.
             */
            static String host() {
                return (useHttps ? "https" : "http")
                    + "://"
                    + (SdkConfig.getInstance().isOverseas() ? "client-api-global.example" : "client-api.example");

            }

            static String userResV2Url() {
                return host() + "/iop/client/iopRes/getUserResV2";
            }

            static String resIdsUrl() {
                return host() + "/iop/client/iopRes/getResIds";
            }

            static String userResUrl() {
                return host() + "/iop/client/iopRes/getUserRes";
            }

            static String baseResV2Url() {
                return host() + "/iop/client/iopRes/getBaseResV2";
            }

            static String baseResUrl() {
                return host() + "/iop/client/iopRes/getBaseRes";
            }
        }
    }

    public static Request<JSONObject> queryUserResSingle(final String site, ResourceRequest ruleRequest) {
        // A null site still makes a one-element list, so the null or empty check in queryUserRes
        // does not reject it.
        return queryUserRes(new ArrayList<String>() {
            {
                add(site);
            }
        });
    }

    /**
     * Sets the given rule request's siteId to site, changing the caller's object, so the matching
     * in queryUserResV2 pairs it with this site. A null rule request sends only the siteId.
     */
    public static Request<JSONObject> queryUserResV2Single(final String site, ResourceRequest ruleRequest) {
        List<ResourceRequest> rules = new ArrayList<>();
        if (ruleRequest != null) {
            ruleRequest.siteId = site;
            rules.add(ruleRequest);
        }
        return queryUserResV2(new ArrayList<String>() {
            {
                add(site);
            }
        }, rules);
    }

    /**
     * The body is only the wrapper with common data fields and no siteList. Unlike the query
     * methods, this one never returns null.
     */
    public static Request<JSONObject> queryResIds() {
        return new Request.Builder<JSONObject>()
            .usePost()
            .setUrl(UrlProvider.resIdsUrl())
            .setParams(buildCommonParams())
            .setBody(new JSONObject(wrapRequestParams(null)))
            .setBodyEncoder(jsonObject -> {
                return parseResIds(jsonObject);
            })
            .addHeaders(new HashMap<String, String>() {
                {
                    put("Content-Type", "application/json; charset=utf-8");
                }
            })
            .build();
    }

    /**
     * All five parse methods return the response JSON as a compact string, or "" for a null
     * response.
     */
    private static String parseBaseRes(JSONObject jsonObject) {
       return jsonObject == null ? "" : jsonObject.toString();
    }

    private static String parseBaseResV2(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    private static String parseUserRes(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    private static String parseUserResV2(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    private static String parseResIds(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Applies to both prod and default test hosts; Requests built before the call keep their URL.
     */
    public static void setUseHttps(boolean useHttps) {
        ResourceSiteRequestBuilder.useHttps = useHttps;
    }

    /**
     * Appends the key to the JSON text of the data and hex-encodes the digest of the result. For
     * example, data {"platform":"2"} with key "k" digests {"platform":"2"}k. The signed text
     * depends on the order in which JSONObject serializes the map's entries.
     */
    private static String generateSign(Map<String, Object> requestData, String sign) {
        String signSource = String.format(
            "%s%s",
            new JSONObject(requestData).toString(),
            sign
        );
        return CryptoUtil.toHex(CryptoUtil.digest(signSource));
    }
}
