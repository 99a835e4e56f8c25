/*
 * Holds the wild ultimate's configured values and its per-player runtime state, shared by the
 * animation and the ability code. reloadConfig copies each value under the "wild.ult." keys from a
 * ConfigManager into public mutable fields. The constructor calls it once, and later calls
 * overwrite those fields in place. Runtime state lives in concurrent maps and sets keyed by player
 * UUID. cleanup drops a player's flags, timing, original-stat and cooldown entries, cancels and
 * removes the player's stored tasks, and clears the player's tethered set.
 */
package WelbeRo.powerTrims.ultimates.wildult;

import WelbeRo.powerTrims.config.ConfigManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class WildUltData {

    /**
     * Exposed through getPlugin so holders of this object can schedule tasks.
     */
    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    // Config-loaded values
    public long DURATION_SECONDS;
    public double SCALE_MULTIPLIER;
    public double MAX_HEALTH;
    public double TETHER_RADIUS;
    public double TETHER_BLOCK_SPACING;
    public double FOOD_DRAIN_PER_SECOND;
    public int SLAM_WEAKNESS_DURATION_TICKS;
    public int ENSNARE_SLOWNESS_DURATION_TICKS;
    public int ENSNARE_BLINDNESS_DURATION_TICKS;
    public int TOXIN_WITHER_DURATION_TICKS;
    /**
     * Read by WildTransformAnimations as the sphere radius, leaf count and starting leaf scale.
     */
    public double ACTIVATION_ANIMATION_RADIUS;
    public int ACTIVATION_BLOCK_COUNT;
    public double ACTIVATION_BLOCK_SCALE;

    // State maps
    public final Set<UUID> transformedPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Holds a player while the leaf animation runs; transformedPlayers is a separate set.
     */
    public final Set<UUID> transformingPlayers = ConcurrentHashMap.newKeySet();
    public final Map<UUID, Long> ultEndTimes = new ConcurrentHashMap<>();
    /**
     * Each stored task is cancelled by cleanup as well as removed.
     */
    public final Map<UUID, BukkitTask> ultTimers = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> tetherTasks = new ConcurrentHashMap<>();
    // Active ability tasks, cancelled in cleanup
    public final Map<UUID, BukkitTask> activeSlamTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeEnsnareTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeToxinTasks = new ConcurrentHashMap<>();
    // Store list of vine displays to clean them up (Player UUID -> Target UUID -> List<BlockDisplay>)
    public final Map<UUID, Map<UUID, List<BlockDisplay>>> activeVineDisplays = new ConcurrentHashMap<>();

    /**
     * cleanup drops only this player's entry; the entities themselves are not changed here.
     */
    public final Map<UUID, Set<LivingEntity>> tetheredEntities = new ConcurrentHashMap<>();

    // --- Ability-Specific Cooldown Maps ---
    public final Map<UUID, Long> slamCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> ensnareCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> toxinCooldowns = new ConcurrentHashMap<>();

    // Config cooldown values
    public long SLAM_COOLDOWN_MS;
    public long ENSNARE_COOLDOWN_MS;
    public long TOXIN_COOLDOWN_MS;

    /**
     * cleanup removes these stored originals without applying them to the player.
     */
    public final Map<UUID, Double> originalMaxHealth = new ConcurrentHashMap<>();
    public final Map<UUID, Double> originalScale = new ConcurrentHashMap<>();
    /**
     * Per player, the original block data at each cage location; cleanup does not touch this map,
     * activeVineDisplays or trappedFlight.
     */
    public final Map<UUID, Map<Location, BlockData>> activeCages = new ConcurrentHashMap<>();
    // Whether each trapped target could fly before the trap let it, so cleanup puts that back
    public final Map<UUID, Boolean> trappedFlight = new ConcurrentHashMap<>();


    public WildUltData(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        // Fields are populated here, so they hold config values before any other method reads
        // them.
        reloadConfig(configManager); // Load all values on init
    }

    /**
     * Reads from the ConfigManager passed in, not the stored field, and stores whatever each
     * getter returns without range checks.
     */
    public void reloadConfig(ConfigManager configManager) {
        DURATION_SECONDS = configManager.getLong("wild.ult.duration_seconds");
        SCALE_MULTIPLIER = configManager.getDouble("wild.ult.scale_multiplier");
        MAX_HEALTH = configManager.getDouble("wild.ult.max_health");
        TETHER_RADIUS = configManager.getDouble("wild.ult.tether_radius");
        TETHER_BLOCK_SPACING = configManager.getDouble("wild.ult.tether_block_spacing");
        FOOD_DRAIN_PER_SECOND = configManager.getDouble("wild.ult.food_drain_per_second");
        SLAM_WEAKNESS_DURATION_TICKS = configManager.getInt("wild.ult.slam_weakness_duration_ticks");
        ENSNARE_SLOWNESS_DURATION_TICKS = configManager.getInt("wild.ult.ensnare_slowness_duration_ticks");
        ENSNARE_BLINDNESS_DURATION_TICKS = configManager.getInt("wild.ult.ensnare_blindness_duration_ticks");
        TOXIN_WITHER_DURATION_TICKS = configManager.getInt("wild.ult.toxin_wither_duration_ticks");
        ACTIVATION_ANIMATION_RADIUS = configManager.getDouble("wild.ult.activation_animation_radius");
        ACTIVATION_BLOCK_COUNT = configManager.getInt("wild.ult.activation_block_count");
        ACTIVATION_BLOCK_SCALE = configManager.getDouble("wild.ult.activation_block_scale");

        // Load cooldown values
        SLAM_COOLDOWN_MS = configManager.getLong("wild.ult.slam_cooldown_ms");
        ENSNARE_COOLDOWN_MS = configManager.getLong("wild.ult.ensnare_cooldown_ms");
        TOXIN_COOLDOWN_MS = configManager.getLong("wild.ult.toxin_cooldown_ms");
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    // Helper method to clean up player data
    public void cleanup(UUID playerUUID) {
        transformedPlayers.remove(playerUUID);
        transformingPlayers.remove(playerUUID);
        ultEndTimes.remove(playerUUID);
        originalMaxHealth.remove(playerUUID);
        originalScale.remove(playerUUID);

        // Remove all cooldowns
        slamCooldowns.remove(playerUUID);
        ensnareCooldowns.remove(playerUUID);
        toxinCooldowns.remove(playerUUID);

        // remove returns the task and takes it out of the map in one step; when the player had no
        // timer, the result is null and nothing is cancelled.
        BukkitTask timer = ultTimers.remove(playerUUID);
        if (timer != null) timer.cancel();

        BukkitTask tether = tetherTasks.remove(playerUUID);
        if (tether != null) tether.cancel();

        BukkitTask slam = activeSlamTasks.remove(playerUUID);
        if (slam != null) slam.cancel();

        BukkitTask ensnare = activeEnsnareTasks.remove(playerUUID);
        if (ensnare != null) ensnare.cancel();

        BukkitTask toxin = activeToxinTasks.remove(playerUUID);
        if (toxin != null) toxin.cancel();

        // Removing the entry is all that happens to the tethered set here.
        tetheredEntities.remove(playerUUID);
    }
}
