// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();
    String getAsString();
    BlockData clone();
}
