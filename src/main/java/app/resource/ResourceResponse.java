/*
 * Plain data holder for a resource response: a message, a list of sites, and optional string
 * extras.
 */
package app.resource;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

public class ResourceResponse {

    public String message;
    public List<ResourceSite> sites;

    @Nullable
    public HashMap<String, String> extras;

}
