/*
 * Event tracker for the resource site. It reports its name from a deeplink constant, and copy()
 * returns a new instance rather than duplicating this one's state.
 */
package app.resource;

import constants.DeeplinkConstants;

import tracker.EventTracker;

public class ResourceSiteModule implements EventTracker {

    private Boolean enabled = Boolean.FALSE;

    @Override
    public String getName() {
        return DeeplinkConstants.RESOURCE_SITE;
    }

    @Override
    public EventTracker copy() {
        return new ResourceSiteModule();
    }
}
