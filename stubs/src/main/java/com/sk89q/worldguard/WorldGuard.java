// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import standin.server.StandinServer;
import java.util.*;

/** One per stand-in server (a new boot gets a new one). */
public final class WorldGuard {
    private static WorldGuard instance;
    private final StandinServer server = StandinServer.get();
    private final RegionContainer container = new RegionContainer();
    private final Map<String, Flag<?>> flags = new LinkedHashMap<>();
    private final FlagRegistry registry = new FlagRegistry() {
        @Override public void register(Flag<?> flag) {
            String key = flag.getName().toLowerCase(Locale.ROOT);
            // A duplicate name throws IllegalStateException here, where WorldGuard throws
            // FlagConflictException, and registering after startup is never refused here, unlike
            // WorldGuard.
            if (flags.containsKey(key)) throw new IllegalStateException("A flag already exists by the name " + flag.getName());
            flags.put(key, flag);
        }
        @Override public Flag<?> get(String name) { return flags.get(name.toLowerCase(Locale.ROOT)); }
        @Override public List<Flag<?>> getAll() { return new ArrayList<>(flags.values()); }
    };

    private WorldGuard() {}

    public static WorldGuard getInstance() {
        if (instance == null || instance.server != StandinServer.get()) instance = new WorldGuard();
        return instance;
    }
    public FlagRegistry getFlagRegistry() { return registry; }
    public WorldGuardPlatform getPlatform() { return () -> container; }
}
