/*
 * Holds the Coast ultimate's tuning values and its per-player runtime state. The constructor and
 * reloadConfig fill the public fields from the plugin config under coast.ult, each with a default
 * for a missing key. Other code reads these fields directly, so a reload changes what it sees.
 * Per-player state lives in concurrent maps and one concurrent set keyed by player UUID. cleanup
 * clears every one of them for a player and cancels that player's scheduled beam, dash and ult
 * tasks.
 */
package WelbeRo.powerTrims.ultimates.coastult;

import WelbeRo.powerTrims.config.ConfigManager;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitTask;

public class CoastUltData {
    /**
     * Not final, so that reloadConfig can overwrite them; readers get whatever the last load
     * stored.
     */
    public long DURATION_SECONDS;
    public double SCALE_MULTIPLIER;
    public double MAX_HEALTH;
    public double CHARGE_PER_HIT_TAKEN;
    public double CHARGE_PER_HIT_DEALT;
    public double MAX_CHARGE;

    public double TRIDENT_DAMAGE;
    public double TRIDENT_RADIUS;
    public int TRIDENT_DELAY_TICKS;
    public int TRIDENT_COOLDOWN_TICKS;

    public double BEAM_RANGE;
    public double BEAM_MAX_DAMAGE;
    public int BEAM_RAMP_UP_TICKS;
    public int BEAM_COOLDOWN_TICKS;
    public double BEAM_ANGLE_TOLERANCE;
    public int BEAM_CHARGE_UP_TICKS;

    public int DASH_COOLDOWN_TICKS;
    public double DASH_DAMAGE;
    public double DASH_VELOCITY;

    public double ACTIVATION_ANIMATION_RADIUS;
    public int ACTIVATION_BLOCK_COUNT;

    /**
     * Stores values as given; this class does no clamping against MAX_CHARGE.
     */
    public final Map<UUID, Double> charge = new ConcurrentHashMap<>();
    public final Set<UUID> transformedPlayers = ConcurrentHashMap.newKeySet();

    public final Map<UUID, Double> originalHealth = new ConcurrentHashMap<>();
    public final Map<UUID, Long> tridentCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> beamCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> dashCooldowns = new ConcurrentHashMap<>();

    /**
     * cleanup cancels any task stored in these three maps before removing its entry.
     */
    public final Map<UUID, BukkitTask> activeBeamTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeDashTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> ultTimers = new ConcurrentHashMap<>();

    public CoastUltData(ConfigManager configManager) {
        // Loading in the constructor means every field is set before the object is handed to
        // anyone.
        reloadConfig(configManager);
    }

    public void reloadConfig(ConfigManager configManager) {
        // Read fresh on each reload, so values edited in the config take effect the next time this
        // runs.
        FileConfiguration config = configManager.getConfig();

        // Each getter returns the default only when the key is missing; without
        // coast.ult.duration_seconds, DURATION_SECONDS becomes 20.
        DURATION_SECONDS = config.getLong("coast.ult.duration_seconds", 20);
        SCALE_MULTIPLIER = config.getDouble("coast.ult.scale_multiplier", 1.2);
        MAX_HEALTH = config.getDouble("coast.ult.max_health", 40.0);
        CHARGE_PER_HIT_TAKEN = config.getDouble("coast.ult.charge_per_hit_taken", 5.0);
        CHARGE_PER_HIT_DEALT = config.getDouble("coast.ult.charge_per_hit_dealt", 10.0);
        MAX_CHARGE = config.getDouble("coast.ult.max_charge", 100.0);

        TRIDENT_DAMAGE = config.getDouble("coast.ult.trident.damage", 12.0);
        TRIDENT_RADIUS = config.getDouble("coast.ult.trident.radius", 5.0);
        TRIDENT_DELAY_TICKS = config.getInt("coast.ult.trident.delay_ticks", 15);
        TRIDENT_COOLDOWN_TICKS = config.getInt("coast.ult.trident.cooldown_ticks", 100);

        BEAM_RANGE = config.getDouble("coast.ult.beam.range", 20.0);
        BEAM_MAX_DAMAGE = config.getDouble("coast.ult.beam.max_damage", 10.0);
        BEAM_RAMP_UP_TICKS = config.getInt("coast.ult.beam.ramp_up_ticks", 60);
        BEAM_COOLDOWN_TICKS = config.getInt("coast.ult.beam.cooldown_ticks", 160);
        BEAM_ANGLE_TOLERANCE = config.getDouble("coast.ult.beam.angle_tolerance", 15.0);
        BEAM_CHARGE_UP_TICKS = config.getInt("coast.ult.beam.charge_up_ticks", 20);

        DASH_COOLDOWN_TICKS = config.getInt("coast.ult.dash.cooldown_ticks", 160);
        DASH_DAMAGE = config.getDouble("coast.ult.dash.damage", 6.0);
        DASH_VELOCITY = config.getDouble("coast.ult.dash.velocity", 1.8);

        ACTIVATION_ANIMATION_RADIUS = config.getDouble("coast.ult.activation_animation_radius", 3.0);
        ACTIVATION_BLOCK_COUNT = config.getInt("coast.ult.activation_block_count", 25);
    }

    /**
     * Works for a player with no state: removing an absent key does nothing, and the task checks
     * skip absent entries.
     */
    public void cleanup(UUID playerId) {
        transformedPlayers.remove(playerId);
        originalHealth.remove(playerId);
        charge.remove(playerId);
        tridentCooldowns.remove(playerId);
        beamCooldowns.remove(playerId);
        dashCooldowns.remove(playerId);

        // Cancelling before removal stops the scheduled task from running again once the player's
        // state is gone.
        if (activeBeamTasks.containsKey(playerId)) {
            activeBeamTasks.get(playerId).cancel();
            activeBeamTasks.remove(playerId);
        }
        if (activeDashTasks.containsKey(playerId)) {
            activeDashTasks.get(playerId).cancel();
            activeDashTasks.remove(playerId);
        }
        if (ultTimers.containsKey(playerId)) {
            ultTimers.get(playerId).cancel();
            ultTimers.remove(playerId);
        }
    }
}
