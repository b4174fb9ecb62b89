/*
 * Parsed site: its id and frames, each with materials.
 */
package app.resource;

import java.util.List;

/**
 * 当前站点信息
 */
public class SiteInfo {
    public String siteId;
    public List<FrameInfo> frames;
}
