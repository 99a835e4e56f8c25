// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public class StandinBlock implements Block {
    private final StandinWorld world; private final int x, y, z;
    StandinBlock(StandinWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    @Override public World getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Material getType() { return world.dataAt(x, y, z).getMaterial(); }
    /**
     * No physics updates follow, unlike Bukkit's setType, which applies them.
     */
    @Override public void setType(Material type) { world.setData(x, y, z, type.createBlockData()); }
    @Override public BlockData getBlockData() { return world.dataAt(x, y, z).clone(); }
    @Override public void setBlockData(BlockData data) { world.setData(x, y, z, data.clone()); }
    @Override public Block getRelative(int dx, int dy, int dz) { return new StandinBlock(world, x + dx, y + dy, z + dz); }
    @Override public boolean isSolid() { return getType().isSolid(); }
    @Override public boolean isEmpty() { return getType().isAir(); }
    @Override public boolean equals(Object o) { return o instanceof StandinBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
    @Override public String toString() { return getType() + "@" + x + "," + y + "," + z; }
}
