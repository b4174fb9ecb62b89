package app.resource;

import deeplink.DeeplinkConstants;

import tracker.EventTracker;

public class ResourceSiteModule implements EventTracker {

    private Boolean enabled = Boolean.FALSE;

    @Override
    public String getName() {
        return DeeplinkConstants.RESOURCE_SITE;
    }

    /**
     * Each call returns a new module whose enabled flag starts as FALSE.
     */
    @Override
    public EventTracker newInstance() {
        return new ResourceSiteModule();
    }
}
