package service;

import java.util.concurrent.ConcurrentHashMap;

/** Registry of the SDK's named services. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** Registers service under name, in place of any registered before. */
    public void register(String name, Object service) {
        services.put(name, service);
    }

    /** The service registered under name, as type, or null when none is. */
    public <T> T get(String name, Class<T> type) {
        return type.cast(services.get(name));
    }
}
