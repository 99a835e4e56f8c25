// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.plugin;

import java.util.Collection;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
    Collection<Class<?>> getKnownServices();
    void unregisterAll(Plugin plugin);
}
