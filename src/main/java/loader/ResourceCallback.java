package loader;

import model.ResourceResult;

/** Progress of one resource load, keyed by the unit (site) id. */
public interface ResourceCallback {
    void onLoadStart(String key);

    void onLoadSuccess(String key, ResourceResult<?> result);

    void onLoadFailure(String key, Error error);
}
