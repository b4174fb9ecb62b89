/*
 * Supplies an app id, an app key and a class-to-string map, the same map type that
 * PluginClassLoader.registerClasses takes.
 */
package support;

import java.util.Map;

public interface ConfigProvider {
    String getAppId();

    String getAppKey();

    Map<Class, String> getClassMappings();
}
