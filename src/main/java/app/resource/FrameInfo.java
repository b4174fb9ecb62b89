package app.resource;

import java.util.HashMap;
import java.util.List;

/**
 * 模块下的物料信息
 */
public class FrameInfo {

    public String frameId;
    public String materialId;// 物料id
    public List<Material> materials;
    /**
     * Holds only materials with a non-empty id, and later duplicate ids replace earlier ones.
     */
    public HashMap<String,Material> materialMap;// 存储 id : material
    /** 存储模块所属siteID*/
    String siteId;
    /** 资源加载方式，默认 Default*/
    public LoadMode mode = LoadMode.Default;
    /** 状态标志*/
    private int flag = 0;
}
