package core;

import org.json.JSONObject;

import loader.ResourceCallback;
import model.ResourceRequest;
import model.ResourceResult;

/** The loader of one unit (site): hands each call to the site source with the unit's id. */
public class ResourceLoader {
    private final String unitId;
    private final loader.ResourceLoader<ResourceRequest> source;

    ResourceLoader(String unitId, loader.ResourceLoader<ResourceRequest> source) {
        this.unitId = unitId;
        this.source = source;
    }

    public void setCallback(ResourceCallback callback) {
        source.setListener(callback);
    }

    public void load(ResourceRequest request) {
        source.startLoad(unitId, request, false);
    }

    public void loadStrategy(ResourceRequest request) {
        source.startStrategyLoad(unitId, request);
    }

    /** The stored base resources of the unit, or null when there are none. */
    public ResourceResult<?> getPlaceholder() {
        return source.getCachedSite(unitId);
    }

    public ResourceResult<?> getStrategyPlaceholder() {
        return source.getCachedStrategy(unitId);
    }

    /** Fetches and stores the base resources of key, then answers them. */
    public void loadPlaceholder(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback) {
        source.loadFrames(key, callback);
    }

    public void loadStrategyPlaceholder(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback) {
        source.loadSite(key, callback);
    }
}
