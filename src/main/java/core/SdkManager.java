/*
 * Singleton that wires the SDK together. Its constructor registers the event sender, trackers and
 * site source in the ServiceLocator and orders the modules by priority. init stores the context
 * and copies the config, then sets up and starts each module and sends the start parameters.
 * setEnv resends those parameters after init when the environment changes, and getLoader gives
 * each unit its own copy of the site source with the resource tracker attached.
 */
package core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.log2.Logger2;
import app.resource.ResourceSiteEventTracker;
import app.resource.ResourceSiteInitializer;
import app.resource.SiteResourceLoader;
import constants.DeeplinkConstants;
import deeplink.DeeplinkTracker;
import env.Environment;
import fc.EventSender;
import model.ResourceRequest;
import plugin.SdkModule;
import runtime.ContextHolder;
import sdk.deeplink.DeeplinkPlugin;
import service.ServiceLocator;
import tracker.EventTracker;

/**
 * Entry point of the IOP SDK: keeps the configuration, registers the services and starts the
 * resource-site and deeplink modules.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    /** What each module is switched on with: fetch the site ids, enable deeplinks. */
    private static final Map<String, Object> START_PARAMS = new HashMap<>();

    static {
        START_PARAMS.put("getResSiteIds", "1");
        START_PARAMS.put("deeplink", "1");
    }

    private final List<SdkModule> modules = new ArrayList<>();
    private boolean logsEnabled;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    private SdkManager() {
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(DeeplinkConstants.EVENT_SENDER, (EventSender) this::logEvent);
        locator.register(DeeplinkConstants.RESOURCE_TRACKER, new ResourceSiteEventTracker());
        locator.register(DeeplinkConstants.DEEPLINK_TRACKER, new DeeplinkTracker());
        locator.register(DeeplinkConstants.SITE_SOURCE_TYPE, new SiteResourceLoader());
        modules.add(new ResourceSiteInitializer());
        modules.add(new DeeplinkPlugin());
        // Sorted once by ascending priority; init and startModules walk the list in that order.
        Collections.sort(modules, Comparator.comparingInt(SdkModule::getPriority));
    }

    /** The default event sender: writes each event to the log while logs are enabled. */
    private void logEvent(String name, JSONObject properties) {
        // Events are dropped, not queued, while logs are off.
        if (logsEnabled) {
            Logger2.INSTANCE.info("IopSdk", "event " + name + " " + properties);
        }
    }

    public void init(Context context, SdkConfig config) {
        ContextHolder.getInstance().setContext(context);
        SdkConfig shared = SdkConfig.getInstance();
        // copyFrom takes only the key, secret, name, type and oversea flag; the environment and
        // the bound id stay as already set on the shared instance.
        shared.copyFrom(config);
        // Set before the modules start, so a later setEnv sees the SDK as initialized and restarts
        // them.
        shared.setInitialized(true);
        // Every module is set up and started before any receives parameters, since startModules
        // runs after this loop.
        for (SdkModule module : modules) {
            module.setupTracker();
            module.onStart();
        }
        startModules();
    }

    private void startModules() {
        for (SdkModule module : modules) {
            module.onParams(START_PARAMS);
        }
    }

    public void enableLogs(boolean enabled) {
        logsEnabled = enabled;
    }

    /** Switches the server environment; after init the modules fetch their settings from it again. */
    public void setEnv(Environment env) {
        SdkConfig config = SdkConfig.getInstance();
        // Compared before the write, so setting the same environment again does not restart the
        // modules; before init the value is only stored.
        boolean changed = config.getEnvironment() != env;
        config.setEnvironment(env);
        if (changed && config.isInitialized()) {
            startModules();
        }
    }

    public void bindBizId(String idValue, String idType) {
        SdkConfig.getInstance().setId(idValue, idType);
    }

    public String getSdkVersion() {
        return SdkConfig.getInstance().getSdkVersion();
    }

    /** A loader for one unit, on its own copy of the site source. */
    @SuppressWarnings("unchecked")
    public ResourceLoader getLoader(String unitId) {
        ServiceLocator locator = ServiceLocator.getInstance();
        EventTracker prototype = locator.get(DeeplinkConstants.SITE_SOURCE_TYPE, EventTracker.class);
        // A fresh copy on each call; the cast relies on the registered site source being a
        // loader.ResourceLoader.
        loader.ResourceLoader<ResourceRequest> source = (loader.ResourceLoader<ResourceRequest>) prototype.copy();
        source.setReporter(locator.get(DeeplinkConstants.RESOURCE_TRACKER, ResourceSiteEventTracker.class));
        return new ResourceLoader(unitId, source);
    }

    public void track(String eventName, JSONObject properties) {
        // Goes to the resource tracker registered in the constructor, not to the event sender.
        ServiceLocator.getInstance().get(DeeplinkConstants.RESOURCE_TRACKER, ResourceSiteEventTracker.class)
                .track(eventName, properties);
    }
}
