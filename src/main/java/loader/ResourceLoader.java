/*
 * Declares a source of site resources whose loads are keyed by site id. Progress goes to an
 * attached ResourceCallback and load outcomes to an attached EventReporter, while loadSite and
 * loadFrames answer through a callback passed with each call.
 */
package loader;

import core.ResultCallback;
import model.ResourceResult;

import org.json.JSONObject;

/** A source of site resources: live loads, cached sites and base (placeholder) sites. */
public interface ResourceLoader<T> {
    void startLoad(String key, T request, boolean forceNetwork);

    void startStrategyLoad(String key, T request);

    void setListener(ResourceCallback listener);

    ResourceResult<JSONObject> getCachedSite(String siteId);

    ResourceResult<?> getCachedStrategy(String key);

    void setReporter(EventReporter reporter);

    void loadSite(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback);

    void loadFrames(String key, ResultCallback<Boolean, ResourceResult<JSONObject>> callback);
}
