// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface TrimPattern extends Keyed {
    TrimPattern SENTRY = of("sentry"), DUNE = of("dune"), COAST = of("coast"), WILD = of("wild"), WARD = of("ward"),
            EYE = of("eye"), VEX = of("vex"), TIDE = of("tide"), SNOUT = of("snout"), RIB = of("rib"), SPIRE = of("spire"),
            WAYFINDER = of("wayfinder"), SHAPER = of("shaper"), SILENCE = of("silence"), RAISER = of("raiser"),
            HOST = of("host"), FLOW = of("flow"), BOLT = of("bolt");

    private static TrimPattern of(String id) {
        NamespacedKey k = NamespacedKey.minecraft(id);
        return new TrimPattern() {
            @Override public NamespacedKey getKey() { return k; }
            @Override public String toString() { return k.toString(); }
        };
    }
}
