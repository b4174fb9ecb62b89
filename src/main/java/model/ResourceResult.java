package model;

import java.util.Map;

/** A loaded resource: its type, site key, data and the local paths of its cached images. */
public class ResourceResult<T> {
    public ResultType type = ResultType.res;
    public T data;
    public String key;
    public Map<String, String> images;
}
