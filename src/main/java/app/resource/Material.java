package app.resource;

import java.util.ArrayList;
import java.util.List;

/** One material (a field of a frame or strategy) as the parser reads it. */
public class Material {
    public String materialId;
    public String id;
    public String desc;
    public String des;
    public String resourceType;
    public String imgUrl;
    public String text;
    public String voiceUrl;
    public String mediaUrl;
    public String redirectUrl;
    public String sourceUrl;
    public String md5;
    public boolean custAddParamErrorIsIgnore;
    public String listType;
    public List<String> listVal = new ArrayList<>();
}
