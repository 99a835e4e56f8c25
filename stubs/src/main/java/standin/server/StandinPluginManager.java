// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import org.bukkit.event.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;

public class StandinPluginManager implements PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventPriority priority, boolean ignoreCancelled) {}

    private final List<Handler> handlers = new ArrayList<>();
    final Map<String, Plugin> plugins = new LinkedHashMap<>();

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // Throws IllegalStateException where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic() || Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                StandinServer.get().out().println(plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m + "\"");
                continue;
            }
            m.setAccessible(true);
            synchronized (handlers) {
                handlers.add(new Handler(plugin, listener, m, m.getParameterTypes()[0], eh.priority(), eh.ignoreCancelled()));
            }
        }
    }

    void unregisterAll(Plugin plugin) {
        synchronized (handlers) { handlers.removeIf(h -> h.plugin == plugin); }
    }

    @Override public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        synchronized (handlers) {
            // Handlers are matched by instanceof on their parameter type, with no handler-list
            // lookup and no check that the call comes from the main thread; Bukkit's plug-in
            // manager does both.
            for (Handler h : handlers) if (h.type.isInstance(event)) matching.add(h);
        }
        matching.sort(Comparator.comparing(Handler::priority)); // stable: registration order within a priority
        for (Handler h : matching) {
            if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                StandinServer.get().out().println("Could not pass event " + event.getEventName() + " to " + h.plugin.getName());
                e.getCause().printStackTrace(StandinServer.get().out());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null && p.isEnabled();
    }
}
