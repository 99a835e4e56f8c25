// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class StandinBlockData implements BlockData {
    private final Material material;
    public StandinBlockData(Material material) { this.material = material; }
    @Override public Material getMaterial() { return material; }
    /**
     * Material name only; Bukkit also lists the block state properties.
     */
    @Override public String getAsString() { return "minecraft:" + material.name().toLowerCase(Locale.ROOT); }
    @Override public BlockData clone() { return new StandinBlockData(material); }
    @Override public boolean equals(Object o) { return o instanceof BlockData d && d.getMaterial() == material; }
    @Override public int hashCode() { return material.hashCode(); }
    @Override public String toString() { return getAsString(); }
}
