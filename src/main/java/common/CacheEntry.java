package common;

/** One cached value and the key it was stored under. */
public class CacheEntry {
    public final String key;
    public final Object value;

    public CacheEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
