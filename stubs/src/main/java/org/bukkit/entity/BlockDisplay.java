// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface BlockDisplay extends Display {
    BlockData getBlock();
    void setBlock(BlockData block);
}
