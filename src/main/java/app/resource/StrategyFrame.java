package app.resource;

import java.util.ArrayList;
import java.util.List;

/** A frame of a strategy site with its strategies. */
public class StrategyFrame {
    public String frameId;
    public String frameSort;
    public String siteId;
    public List<Strategy> strategyList = new ArrayList<>();
}
