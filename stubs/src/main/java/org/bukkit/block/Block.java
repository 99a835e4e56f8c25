// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    Block getRelative(int dx, int dy, int dz);
    boolean isSolid();
    boolean isEmpty();
}
