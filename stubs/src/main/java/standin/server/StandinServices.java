// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import org.bukkit.plugin.*;
import java.util.*;

/**
 * Keeps each service's providers sorted highest priority first; unlike Bukkit's manager,
 * registering and unregistering fire no service events.
 */
public class StandinServices implements ServicesManager {
    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new LinkedHashMap<>();

    @Override public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        List<RegisteredServiceProvider<?>> list = providers.computeIfAbsent(service, k -> new ArrayList<>());
        list.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        list.sort(Comparator.comparing((RegisteredServiceProvider<?> r) -> r.getPriority()).reversed());
    }

    @SuppressWarnings("unchecked")
    @Override public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        List<RegisteredServiceProvider<?>> list = providers.get(service);
        return list == null || list.isEmpty() ? null : (RegisteredServiceProvider<T>) list.get(0);
    }

    @Override public synchronized Collection<Class<?>> getKnownServices() { return new ArrayList<>(providers.keySet()); }

    @Override public synchronized void unregisterAll(Plugin plugin) {
        providers.values().forEach(l -> l.removeIf(r -> r.getPlugin() == plugin));
        providers.values().removeIf(List::isEmpty);
    }
}
