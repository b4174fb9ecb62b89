/*
 * Turns a ResourceResult holding a JSONObject into SiteInfo (frames of materials) or
 * StrategySiteInfo (frames of strategies of materials). Each parse returns null when the result
 * type or data does not match. Otherwise it returns an object, skipping only the frames,
 * strategies or materials whose JSON fails. parseSiteContentWithMode first runs
 * convertStrategyFormat, so strategy-shaped data can be read as plain frames built from each
 * frame's first strategy. The LoadMode argument is copied onto every FrameInfo or Strategy
 * produced, and the one-argument variants pass Default.
 */
package app.resource;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import model.ResourceResult;
import model.ResultType;
import app.log2.Logger2;

/**
 * Resource Content Adapter
 */
public final class ResourceSiteParser {

    public static SiteInfo parseSiteContent(ResourceResult<?> resource) {
        return parseSiteContentWithMode(resource, LoadMode.Default);
    }

    /**
     * 解析资源内容
     *
     * @param resource 原始资源对象
     */
    public static SiteInfo parseSiteContentWithMode(ResourceResult<?> resource, LoadMode mode) {
        // Three guards each return null: a wrong result type, null data, or data that is not a
        // JSONObject; a JSON string is not parsed here.
        if (resource.type != ResultType.res) {
            return null;
        }
        if (resource.data == null) {
            return null;
        }
        Object content = resource.data;
        if (!(content instanceof JSONObject)) {
            return null;
        }
        // Plain-format input passes through unchanged and strategy-format input is rewritten, so
        // from here on both shapes are read the same way.
        JSONObject jsonObject = convertStrategyFormat((JSONObject) content);
        SiteInfo out = new SiteInfo();
        try {
            // 全局siteID
            out.siteId = jsonObject.optString("siteId");
            // 模块列表
            out.frames = new ArrayList<FrameInfo>();
            // 从resultJson读取模块信息
            JSONArray frameJSONArray = jsonObject.optJSONArray("frameList");
            // optString gave an empty string for a missing siteId. A missing or empty frameList
            // leaves frames as an empty list, not null.
            if (frameJSONArray != null && frameJSONArray.length() > 0) {
                for (int i = 0; i < frameJSONArray.length(); i++) {
                    try {
                        // 根据模块索引提取resultJson中模块数据
                        JSONObject frameObject = frameJSONArray.getJSONObject(i);
                        FrameInfo frame = new FrameInfo();
                        // getString throws when frameId or materialId is absent, and the catch
                        // below drops just that frame. Converted strategy frames with no first
                        // strategy lack materialId and are dropped this way.
                        frame.frameId = frameObject.getString("frameId");
                        frame.materialId = frameObject.getString("materialId");
                        frame.materials = new ArrayList<Material>();
                        frame.materialMap = new HashMap<String, Material>();
                        // 赋值当前站点id
                        frame.siteId = out.siteId;
                        // 赋值加载模式
                        frame.mode = mode;
                        // 物料列表
                        JSONArray materialJSONArray = frameObject.optJSONArray("materialList");
                        if (materialJSONArray != null && materialJSONArray.length() > 0) {
                            for (int j = 0; j < materialJSONArray.length(); j++) {
                                try {
                                    Material material = new Material();
                                    JSONObject materialObject = materialJSONArray.getJSONObject(j);
                                    material.materialId = materialObject.optString("materialId");
                                    material.id = materialObject.optString("filedName");
                                    material.desc = materialObject.optString("filedShowName");
                                    material.resourceType = materialObject.optString("resourceType");
                                    material.imgUrl = materialObject.optString("imageUrl");
                                    material.text = materialObject.optString("text");
                                    material.voiceUrl = materialObject.optString("voiceUrl");
                                    material.mediaUrl = materialObject.optString("mediaUrl");
                                    material.redirectUrl = materialObject.optString("navigateUrl");
                                    material.sourceUrl = materialObject.optString("zipUrl");
                                    material.md5 = materialObject.optString("md5");
                                    // 解析 custFilter 标志
                                    String custFilter = materialObject.optString("custFilter");
                                    // Only the exact string "1" sets the flag; a missing, empty,
                                    // "0" or "true" value leaves it false.
                                    material.custAddParamErrorIsIgnore = !TextUtils.isEmpty(custFilter) && "1".equals(custFilter);

                                    material.listType = materialObject.optString("listType");
                                    final JSONArray listVal = materialObject.optJSONArray("listVal");
                                    if (listVal != null && listVal.length() > 0) {
                                        for (int k = 0; k < listVal.length(); k++) {
                                            final String value = listVal.optString(k);
                                            // optString turns a JSON null into the text "null", so
                                            // both that and empty entries are skipped: ["a", null,
                                            // ""] keeps only "a".
                                            if (value.length() > 0 && !"null".equals(value)) {
                                                material.listVal.add(value);
                                            }
                                        }
                                    }

                                    frame.materials.add(material);
                                    // Every parsed material goes into the list, but only those
                                    // with a non-empty id enter the map. For a repeated id, the
                                    // map keeps the later material while the list keeps both.
                                    if (!TextUtils.isEmpty(material.id)) {
                                        frame.materialMap.put(material.id, material);
                                    }

                                } catch (Exception e) {
                                    // A bad material is logged and skipped; its siblings and its
                                    // frame carry on.
                                    Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                                }
                            }
                        }
                        // 将当前的模块对象添加到模块列表
                        out.frames.add(frame);
                    } catch (Exception e) {
                        Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn("ResourceSiteContentAdapter", e.getMessage());
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 策略站点
     */
    public static StrategySiteInfo parseStrategySite(ResourceResult<?> resourceResult) {
        // Same as the mode variant, with LoadMode.Default.
        return parseStrategySiteWithMode(resourceResult, LoadMode.Default);
    }

    /**
     * 策略站点
     */
    public static StrategySiteInfo parseStrategySiteWithMode(ResourceResult<?> resourceResult, LoadMode mode) {

        // Only strategyRes results with JSONObject data are accepted; other types, null data or
        // non-object data return null.
        if (resourceResult.type != ResultType.strategyRes) {
            return null;
        }

        if (resourceResult.data == null) {
            return null;
        }

        Object object = resourceResult.data;

        if (!(object instanceof JSONObject)) {
            return null;
        }
        // No format conversion here: the data must already use the strategyList shape.
        JSONObject resultJSON = (JSONObject) object;
        StrategySiteInfo out = new StrategySiteInfo();
        try {
            // 解析当前站点id
            out.siteId = resultJSON.optString("siteId");

            // 解析rule参数
            JSONObject ruleParamJSONObject = resultJSON.optJSONObject("ruleParam");
            // ruleParam stays unset when absent. Each value is stored in its string form, so a
            // number 3 becomes "3".
            if (ruleParamJSONObject != null) {
                HashMap<String, String> ruleParam = new HashMap<>();
                Iterator<String> it = ruleParamJSONObject.keys();
                while (it.hasNext()) {
                    try {
                        String key = it.next();
                        ruleParam.put(key, ruleParamJSONObject.optString(key));
                    } catch (Exception e) {
                        Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                    }
                }
                out.ruleParam = ruleParam;
            }

            // strategyFrames is always set, and it is empty when frameList is missing.
            out.strategyFrames = new ArrayList<>();
            JSONArray frameList = resultJSON.optJSONArray("frameList");
            if (frameList != null && frameList.length() > 0) {
                for (int frameIndex = 0; frameIndex < frameList.length(); frameIndex++) {
                    try {
                        JSONObject frameObject = frameList.getJSONObject(frameIndex);
                        StrategyFrame strategyFrame = new StrategyFrame();
                        // 解析strategy frame
                        strategyFrame.frameId = frameObject.getString("frameId");
                        strategyFrame.frameSort = frameObject.optString("frameSort");
                        strategyFrame.siteId = out.siteId;

                        // 解析策略列表
                        JSONArray strategyList = frameObject.optJSONArray("strategyList");
                        if (strategyList != null && strategyList.length() > 0) {
                            for (int strategyIndex = 0; strategyIndex < strategyList.length(); strategyIndex++) {
                                try {
                                    Strategy strategy = new Strategy();
                                    // Each strategy carries the mode and the site and frame ids,
                                    // so it can be handled apart from its frame.
                                    strategy.mode = mode;
                                    strategy.siteId = out.siteId;
                                    strategy.frameId = strategyFrame.frameId;
                                    JSONObject strategyObject = strategyList.getJSONObject(strategyIndex);
                                    strategy.strategyId = strategyObject.optString("strategyId");
                                    strategy.rangeTime = strategyObject.optString("rangeTime");
                                    strategy.strategyName = strategyObject.optString("strategyName");
                                    strategy.startTime = strategyObject.optString("startTime");
                                    strategy.endTime = strategyObject.optString("endTime");

                                    // 解析资源列表，仅有资源的策略才加入
                                    JSONArray resList = strategyObject.optJSONArray("resList");
                                    if (resList != null && resList.length() > 0) {
                                        for (int resIndex = 0; resIndex < resList.length(); resIndex++) {
                                            try {
                                                Material material = new Material();
                                                JSONObject materialObject = resList.getJSONObject(resIndex);
                                                // 赋值所属strategyID
                                                material.materialId = strategy.strategyId;
                                                material.id = materialObject.optString("filedName");
                                                material.desc = materialObject.optString("filedShowName");
                                                material.des = materialObject.optString("filedDesc");
                                                material.resourceType = materialObject.optString("resourceType");
                                                material.imgUrl = materialObject.optString("imageUrl");
                                                material.text = materialObject.optString("text");
                                                material.voiceUrl = materialObject.optString("voiceUrl");
                                                material.mediaUrl = materialObject.optString("mediaUrl");
                                                material.redirectUrl = materialObject.optString("navigateUrl");
                                                material.sourceUrl = materialObject.optString("zipUrl");
                                                material.md5 = materialObject.optString("md5");

                                                // 解析 custFilter 标志
                                                String custFilter = materialObject.optString("custFilter");
                                                material.custAddParamErrorIsIgnore = !TextUtils.isEmpty(custFilter) && "1".equals(custFilter);
                                                material.listType = materialObject.optString("listType");

                                                final JSONArray listVal = materialObject.optJSONArray("listVal");
                                                if (listVal != null && listVal.length() > 0) {
                                                    for (int k = 0; k < listVal.length(); k++) {
                                                        final String value = listVal.optString(k);
                                                        if (value.length() > 0 && !"null".equals(value)) {
                                                            material.listVal.add(value);
                                                        }
                                                    }
                                                }

                                                // As with plain frames, the list holds every parsed
                                                // material and resMap only those with a non-empty
                                                // id.
                                                strategy.resList.add(material);
                                                if (!TextUtils.isEmpty(material.id)) {
                                                    strategy.resMap.put(material.id, material);
                                                }
                                            } catch (Exception e) {
                                                Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                                            }
                                        }

                                        // A strategy is kept when its resList array is non-empty,
                                        // even if every entry failed to parse. Strategies without
                                        // resList are dropped, while the frame below is added even
                                        // with no strategies.
                                        strategyFrame.strategyList.add(strategy);
                                    }
                                } catch (Exception e) {
                                    Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                                }
                            }
                        }

                        out.strategyFrames.add(strategyFrame);
                    } catch (Exception e) {
                        Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                    }
                }
            }

        } catch (Exception e) {
            Logger2.warn("ResourceSiteContentAdapter", e.getMessage());
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 转换策略格式为普通格式
     *
     * @param resultJSON 原始格式
     */
    public static JSONObject convertStrategyFormat(JSONObject resultJSON) {
        JSONObject ninxFormat = new JSONObject();
        try {
            String siteId = resultJSON.optString("siteId");
            // Input is returned as-is when siteId is empty, frameList is missing or empty, or the
            // first frame lacks strategyList. Only the first frame decides which shape the whole
            // result has.
            if (TextUtils.isEmpty(siteId)) {
                return resultJSON;
            }
            JSONArray jsonArray = resultJSON.optJSONArray("frameList");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject firstFrame = jsonArray.getJSONObject(0);
                if (firstFrame.has("strategyList")) {
                    ninxFormat.put("siteId", siteId);
                } else {
                    return resultJSON;
                }
            } else {
                return resultJSON;
            }
            // frames
            JSONArray frames = new JSONArray();
            // Only each frame's first strategy is used. Example: frame f with strategies t1
            // (resList [{filedName:"title"}]) and t2 becomes {frameId:f, materialId:t1, startTime,
            // endTime, materialList: that resList, materialMap:{title:...}}, and t2 is dropped.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject ninxFormatFrameObject = new JSONObject();
                    JSONObject frameObject = jsonArray.getJSONObject(i);
                    JSONArray array = frameObject.optJSONArray("strategyList");
                    // get throws when frameId is absent, so that frame is left out of the result.
                    ninxFormatFrameObject.put("frameId", frameObject.get("frameId"));
                    if (array != null && array.length() > 0) {
                        JSONObject strategyObject = array.optJSONObject(0);
                        if (strategyObject != null) {
                            // The first strategy's id fills the frame's materialId, which
                            // parseSiteContentWithMode requires.
                            ninxFormatFrameObject.put("materialId", strategyObject.optString("strategyId"));
                            String startTime = strategyObject.optString("startTime");
                            String endTime = strategyObject.optString("endTime");
                            ninxFormatFrameObject.put("startTime", startTime);
                            ninxFormatFrameObject.put("endTime", endTime);
                            JSONArray res = strategyObject.optJSONArray("resList");

                            // materialList reuses the strategy's resList array, and
                            // parseSiteContentWithMode reads it as materials. Entries without
                            // filedName stay in the list but are left out of materialMap.
                            if (res != null) {
                                JSONObject materials = new JSONObject();
                                for (int r = 0; r < res.length(); r++) {
                                    JSONObject jsonObject = res.optJSONObject(r);
                                    if (jsonObject != null) {
                                        String filedName = jsonObject.optString("filedName");
                                        if (!TextUtils.isEmpty(filedName)) {
                                            materials.put(filedName, jsonObject);
                                        }
                                    }
                                }
                                ninxFormatFrameObject.put("materialList", res);
                                ninxFormatFrameObject.put("materialMap", materials);

                            }
                        }
                    }

                    frames.put(ninxFormatFrameObject);
                } catch (Exception e) {
                    Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
                }
            }

            ninxFormat.put("frameList", frames);
        } catch (Exception e) {
            // An error here returns the new object as built so far, which may lack frameList or
            // even siteId, rather than the input.
            Logger2.warn("ResourceSiteContentAdapter", e.getLocalizedMessage());
        }
        return ninxFormat;
    }

}
