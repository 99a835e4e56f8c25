// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {}
    /**
     * World, yaw and pitch are dropped here; WorldEdit's adapter keeps them.
     */
    public static Location adapt(org.bukkit.Location l) { return new Location(l.getX(), l.getY(), l.getZ()); }
}
