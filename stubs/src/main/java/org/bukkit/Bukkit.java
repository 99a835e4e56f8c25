// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.server.StandinServer;
import standin.world.StandinInventory;
import java.util.Collection;
import java.util.UUID;

public final class Bukkit {
    private Bukkit() {}
    public static Server getServer() { return StandinServer.get(); }
    public static Collection<? extends Player> getOnlinePlayers() { return StandinServer.get().getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return StandinServer.get().getPlayer(id); }
    public static Player getPlayer(String name) { return StandinServer.get().getPlayer(name); }
    public static BukkitScheduler getScheduler() { return StandinServer.get().getScheduler(); }
    public static PluginManager getPluginManager() { return StandinServer.get().getPluginManager(); }
    public static ServicesManager getServicesManager() { return StandinServer.get().getServicesManager(); }
    /**
     * No size check here, unlike Bukkit, which throws IllegalArgumentException unless the size is
     * a multiple of 9 from 9 to 54.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new StandinInventory(holder, size, title);
    }
    public static boolean addRecipe(Recipe recipe) { return StandinServer.get().addRecipe(recipe); }
    public static boolean removeRecipe(NamespacedKey key) { return StandinServer.get().removeRecipe(key); }
}
