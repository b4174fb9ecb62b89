/*
 * Persists two per-app maps in one private SharedPreferences file: site data as a JSON object of
 * JSON objects, and id versions as a JSON object of strings. Both keys include the app id and app
 * type from ResourceSiteInitializer's config, so different apps or types do not share entries.
 * Site data is also held in a lazily loaded static cache that saveSiteIds reads but does not
 * update; reloadSiteIds re-reads it from storage. Writers take the shared lock and use apply(),
 * which updates memory at once and writes to disk in the background.
 */
package app.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import core.SdkConfig;
import runtime.ContextHolder;
import app.log2.Logger2;

/**
 * 存储和加载资源站点数据及 id 版本
 */
class ResourceSiteIdStore {

    /**
     * Zero-length array used only as the monitor for the write methods.
     */
    private static final byte[] lock = new byte[0];
    private static Map<String, JSONObject> cache;

    /**
     * 与缓存合并后保存站点数据
     */
    static void saveSiteIds(Map<String, JSONObject> site) {
        // The cache is read before the lock is taken. Entries in site replace cached entries with
        // the same key in the written copy, and the cache itself is left as it was.
        Map<String, JSONObject> siteInfoMap = getCache();
        synchronized (lock) {
            try {
                SharedPreferences.Editor editor = ContextHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
                Map<String, JSONObject> map = new HashMap<>(siteInfoMap);
                map.putAll(site);
                editor.putString(siteIdsKey(), new JSONObject(map).toString());
                editor.apply();
            } catch (Exception e) {
                Logger2.error("ResourceSiteBaseResStore", e.getLocalizedMessage());
            }
        }
    }

    static Map<String, JSONObject> loadSiteIds() {
        // A missing key or an empty stored value yields an empty map.
        String siteIdsString = ContextHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(siteIdsKey(), "");
        if (TextUtils.isEmpty(siteIdsString)) {
            return new HashMap<>();
        }

        try {
            JSONObject json = new JSONObject(siteIdsString);
            Map<String, JSONObject> map = new HashMap<>();
            final Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // getJSONObject throws if any value is not an object, and the catch then discards
                // the whole stored map, not just that entry.
                final JSONObject value = json.getJSONObject(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            Logger2.error("ResourceSiteBaseResStore", e.getMessage());
            return new HashMap<>();
        }
    }

    static Map<String, JSONObject> getCache() {
        // Loaded once on first use; later calls return the same map until reloadSiteIds replaces
        // it.
        if (cache == null) {
            cache = loadSiteIds();
        }
        return cache;
    }

    @NonNull
    static Map<String, String> loadVersionMap() {
        SharedPreferences sp = ContextHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.contains(versionsKey())) {
            // If the stored text does not parse, the warning is logged and the empty map below is
            // returned.
            final String json = sp.getString(versionsKey(), "");
            try {
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonObject.getString(key));
                }
                return map;
            } catch (Exception e) {
                Logger2.warn("ResourceSiteBaseResStore", e.getLocalizedMessage());
            }
        }
        return new HashMap<>();
    }

    static final String SP_NAME = "com.telneria.iop.sdk.mod.res.site.ids.sp";


    /**
     * 资源站点id存储的key
     */
    static String siteIdsKey() {
        final SdkConfig sdkConfig = ResourceSiteInitializer.getSdkConfig();
        String appId = sdkConfig.getAppId();
        String appType = sdkConfig.getAppType();
        // Example: app id "a1" with an empty app type gives "base.res_a1_default"; versionsKey
        // follows the same pattern with its own prefix.
        return "base.res_" + (TextUtils.isEmpty(appId) ? "default" : appId) + "_" + (TextUtils.isEmpty(appType) ? "default" : appType);
    }

    static String versionsKey() {
        final SdkConfig sdkConfig = ResourceSiteInitializer.getSdkConfig();
        String appId = sdkConfig.getAppId();
        String appType = sdkConfig.getAppType();
        return "id.versions_" + (TextUtils.isEmpty(appId) ? "default" : appId) + "_" + (TextUtils.isEmpty(appType) ? "default" : appType);
    }

    /**
     * 重新加载配置
     */
    static void reloadSiteIds() {
        cache = loadSiteIds();
    }

    /**
     * 添加版本默认值
     */
    static void addVersionDefaults(List<String> ids) {
        Map<String, String> versionMap = loadVersionMap();
        synchronized (lock) {
            try {
                // Ids already present keep their version and missing ones get "0". Example: stored
                // {a:"3"} with ids [a, b] is written back as {a:"3", b:"0"}. The map is written
                // even when nothing was added.
                if (versionMap.isEmpty()) {
                    for (String id : ids) {
                        versionMap.put(id, "0");
                    }
                } else {
                    for (String id : ids) {
                        if (!versionMap.containsKey(id)) {
                            versionMap.put(id, "0");
                        }
                    }
                }
                SharedPreferences.Editor editor = ContextHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
                editor.putString(versionsKey(), new JSONObject(versionMap).toString());
                editor.apply();
            } catch (Exception e) {
                Logger2.error("ResourceSiteBaseResStore", e.getLocalizedMessage());
            }

        }
    }

    /**
     * 合并并更新
     */
    static void mergeVersions(Map<String, String> versions) {
        Map<String, String> map = loadVersionMap();
        synchronized (lock) {
            try {
                // Incoming versions win: stored {a:"1", b:"2"} merged with {b:"5"} becomes {a:"1",
                // b:"5"}.
                map.putAll(versions);
                SharedPreferences.Editor editor = ContextHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
                editor.putString(versionsKey(), new JSONObject(map).toString());
                editor.apply();
            } catch (Exception e) {
                Logger2.error("ResourceSiteBaseResStore", e.getLocalizedMessage());
            }

        }
    }
}
