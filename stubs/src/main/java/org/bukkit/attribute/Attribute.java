// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.attribute;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** An interface with constants, as in 1.21.3+. */
public interface Attribute extends Keyed {
    Attribute MAX_HEALTH = new Simple("max_health", 20), ATTACK_DAMAGE = new Simple("attack_damage", 1), SCALE = new Simple("scale", 1);

    /** The default base value of the attribute (the stand-in's own accessor for its implementation). */
    double defaultValue();

    record Simple(String id, double defaultValue) implements Attribute {
        @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(id); }
        @Override public String toString() { return id.toUpperCase(); }
    }
}
