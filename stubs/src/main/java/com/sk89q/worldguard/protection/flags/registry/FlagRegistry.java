// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;
import java.util.List;

public interface FlagRegistry {
    void register(Flag<?> flag);
    Flag<?> get(String name);
    List<Flag<?>> getAll();
}
