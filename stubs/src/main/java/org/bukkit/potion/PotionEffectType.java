// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.potion;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class PotionEffectType implements Keyed {
    public static final PotionEffectType SPEED = of("speed"), SLOWNESS = of("slowness"), JUMP_BOOST = of("jump_boost"),
            WEAKNESS = of("weakness"), POISON = of("poison"), WITHER = of("wither"), DARKNESS = of("darkness"),
            BLINDNESS = of("blindness"), WATER_BREATHING = of("water_breathing"), CONDUIT_POWER = of("conduit_power"),
            DOLPHINS_GRACE = of("dolphins_grace"), NAUSEA = of("nausea"), SLOW_FALLING = of("slow_falling"), GLOWING = of("glowing");

    private static PotionEffectType of(String id) {
        NamespacedKey key = NamespacedKey.minecraft(id);
        return new PotionEffectType() {
            @Override public NamespacedKey getKey() { return key; }
            // Always the upper-cased key path here; the server gives older names for some, such as
            // SLOW for slowness.
            @Override public String getName() { return id.toUpperCase(Locale.ROOT); }
        };
    }
    public abstract String getName();
    @Override public String toString() { return getName(); }
}
