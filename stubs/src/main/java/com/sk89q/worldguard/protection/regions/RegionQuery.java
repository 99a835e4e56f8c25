// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;
import standin.server.Region;
import standin.server.StandinServer;

public class RegionQuery {
    /** DENY in any region at the point wins, then ALLOW, then the flags' defaults. */
    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        boolean allowed = false;
        for (Region r : StandinServer.get().getRegions()) {
            if (!r.contains(location.getX(), location.getY(), location.getZ())) continue;
            for (StateFlag f : flags) {
                if (!r.flags().contains(f.getName())) continue;
                if (!r.allow()) return false;
                allowed = true;
            }
        }
        if (allowed) return true;
        for (StateFlag f : flags) if (f.getDefault() == StateFlag.State.ALLOW) return true;
        return false;
    }
}
