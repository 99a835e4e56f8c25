package WelbeRo.powerTrims.Logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Lets an ability launch a player without the launch being taken for illegal flight.
 */
public final class AntiCheatBypass {

    /** The allow-flight state from before the first grant still running, and the task restoring it. */
    private static final Map<UUID, Boolean> previousAllowFlight = new HashMap<>();
    private static final Map<UUID, BukkitTask> restoreTasks = new HashMap<>();

    public static void grantTemporaryFlight(JavaPlugin plugin, Player player, int ticks) {
        UUID uuid = player.getUniqueId();
        // putIfAbsent keeps the state from before the first of several overlapping grants, so a
        // second grant never saves the temporary true as the value to restore.
        previousAllowFlight.putIfAbsent(uuid, player.getAllowFlight());
        BukkitTask running = restoreTasks.remove(uuid);
        // A new grant restarts the window: the old restore task is cancelled, so only the newest
        // one runs, ticks after the latest call.
        if (running != null) running.cancel();

        player.setAllowFlight(true);
        restoreTasks.put(uuid, Bukkit.getScheduler().runTaskLater(plugin, () -> {
            restoreTasks.remove(uuid);
            player.setAllowFlight(previousAllowFlight.remove(uuid));
        }, ticks));
    }

    private AntiCheatBypass() {}
}
