/*
 * Describes one resource site: its id, type, URL, and a list of strategies that starts out empty.
 */
package app.resource;

import java.util.ArrayList;
import java.util.List;

public class ResourceSite {

    String siteId;
    public String resourceType;
    public String siteUrl;

    public List<Strategy> resources = new ArrayList<>();

}
