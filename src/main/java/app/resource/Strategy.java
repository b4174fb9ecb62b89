package app.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One strategy of a frame: its time range and materials. */
public class Strategy {
    public LoadMode mode = LoadMode.Default;
    public String siteId;
    public String frameId;
    public String strategyId;
    public String rangeTime;
    public String strategyName;
    public String startTime;
    public String endTime;
    public List<Material> resList = new ArrayList<>();
    public HashMap<String, Material> resMap = new HashMap<>();
}
