package app.resource;

import java.util.HashMap;
import java.util.List;

/** A strategy site: its rule parameters and frames. */
public class StrategySiteInfo {
    public String siteId;
    public HashMap<String, String> ruleParam;
    public List<StrategyFrame> strategyFrames;
}
