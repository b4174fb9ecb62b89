package model;

import java.util.Map;

/** One resource request for a unit (site); unitId, key and siteId name the same site. */
public class ResourceRequest {
    public String unitId;
    public String key;
    public String siteId;
    public Map<String, String> ruleParams;
    public Map<String, Object> customParams;
    public boolean collectImages = true;
}
