/*
 * Lazily creates one shared instance on the first call; the uri given on later calls has no
 * effect.
 */
package event.store;

public class EventDbRegistry {
    private static EventDbRegistry instance = null;

    private EventDbRegistry(String uri) {

    }

    public static EventDbRegistry getInstance(String uri) {
        if (null == instance) {
            instance = new EventDbRegistry(uri);
        }
        return instance;
    }
}
