// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface TrimMaterial extends Keyed {
    TrimMaterial QUARTZ = of("quartz"), IRON = of("iron"), NETHERITE = of("netherite"), REDSTONE = of("redstone"),
            COPPER = of("copper"), GOLD = of("gold"), EMERALD = of("emerald"), DIAMOND = of("diamond"),
            LAPIS = of("lapis"), AMETHYST = of("amethyst");

    private static TrimMaterial of(String id) { NamespacedKey k = NamespacedKey.minecraft(id); return () -> k; }
}
