// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Persistent data: key → primitive value. */
public class StandinPDC implements PersistentDataContainer {
    final Map<NamespacedKey, Object> map = new LinkedHashMap<>();
    /**
     * The adapter context given to toPrimitive here and to fromPrimitive below is null in this
     * stub, unlike Bukkit, which passes a real one that custom types use to build nested
     * containers.
     */
    @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { map.put(key, type.toPrimitive(value, null)); }
    @Override public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return type.getPrimitiveType().isInstance(map.get(key)); }
    @Override public boolean has(NamespacedKey key) { return map.containsKey(key); }
    @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = map.get(key);
        if (v == null) return null;
        if (!type.getPrimitiveType().isInstance(v)) throw new IllegalArgumentException("The found tag for " + key + " is not of type " + type.getPrimitiveType().getSimpleName());
        return type.fromPrimitive(type.getPrimitiveType().cast(v), null);
    }
    @Override public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C def) { C v = has(key, type) ? get(key, type) : null; return v == null ? def : v; }
    @Override public void remove(NamespacedKey key) { map.remove(key); }
    @Override public Set<NamespacedKey> getKeys() { return new HashSet<>(map.keySet()); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    StandinPDC copy() { StandinPDC c = new StandinPDC(); c.map.putAll(map); return c; }
    @Override public boolean equals(Object o) { return o instanceof StandinPDC p && p.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return map.toString(); }
}
