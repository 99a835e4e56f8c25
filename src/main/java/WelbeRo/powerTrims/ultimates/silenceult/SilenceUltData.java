/*
 * Holds the Silence ultimate's tuning values and the per-player records that its classes share.
 * reloadConfig fills the public fields from silence.ult.* and uses the built-in default for any
 * key that is absent. The constructor calls it once, and it can be called again to re-read the
 * values. The maps and sets are concurrent collections keyed by player UUID, with cooldowns and
 * end times in wall-clock milliseconds. cleanup removes one player's entries, cancels their attack
 * tasks and writes back their recorded blocks.
 */
package WelbeRo.powerTrims.ultimates.silenceult;

import WelbeRo.powerTrims.config.ConfigManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tuning values for the Silence ultimate (silence.ult.*, each with its default here) and per-player
 * state keyed by UUID.
 */
public class SilenceUltData {
    public double MAX_RAGE;
    public double RAGE_PER_HIT_TAKEN;
    public double RAGE_PER_HIT_DEALT;
    public int WARDEN_HEALTH_BOOST_LEVEL;
    public int WARDEN_STRENGTH_LEVEL;
    /**
     * Seconds, unlike the attack cooldowns below, which are milliseconds.
     */
    public long WARDEN_DURATION_SECONDS;
    public boolean ENABLE_WEATHER_EFFECT;
    public int SCULK_SPREAD_RADIUS;
    public int TRANSFORM_ANIMATION_SECONDS;
    public double LIGHTNING_RANDOM_OFFSET;

    /**
     * Attack tuning read by SilenceUltAttacks: the boom range is in blocks, the cooldowns are
     * milliseconds added to currentTimeMillis, and the grasp duration is in game ticks.
     */
    public double SONIC_BOOM_RANGE;
    public double SONIC_BOOM_DAMAGE;
    public long SONIC_BOOM_COOLDOWN_MS;
    public double GRASP_RADIUS;
    public double GRASP_DAMAGE;
    public int GRASP_DURATION_TICKS;
    public long GRASP_COOLDOWN_MS;
    public double LEAP_VELOCITY;
    public double LEAP_RADIUS;
    public double LEAP_DAMAGE;
    public long LEAP_COOLDOWN_MS;

    public final Map<UUID, Double> rage = new ConcurrentHashMap<>();
    public final Set<UUID> transformingPlayers = ConcurrentHashMap.newKeySet();
    /** Wall-clock end of each player's Warden form. */
    public final Map<UUID, Long> wardenEndTimes = new ConcurrentHashMap<>();
    /** Cooldown expiry times in wall-clock ms. */
    public final Map<UUID, Long> wardenBoomCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> deepDarkGraspCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> obliteratingLeapCooldowns = new ConcurrentHashMap<>();
    /**
     * Holds a player from take-off until the leap task sees them land, log off or time out.
     */
    public final Set<UUID> leapingPlayers = ConcurrentHashMap.newKeySet();
    /**
     * The block states to put back for each player, keyed by location; cleanup writes each one
     * back.
     */
    public final Map<UUID, Map<Location, BlockData>> originalBlocks = new ConcurrentHashMap<>();

    public final Map<UUID, BukkitTask> sculkTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> mainAnimationTasks = new ConcurrentHashMap<>();
    /**
     * For the boom, grasp and leap maps, startTask in SilenceUltAttacks cancels any task already
     * stored under the same player before keeping the new one.
     */
    public final Map<UUID, BukkitTask> activeBoomTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeGraspTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeLeapTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeSlamTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> wardenTimers = new ConcurrentHashMap<>();

    public SilenceUltData(ConfigManager configManager) {
        reloadConfig(configManager);
    }

    /**
     * Overwrites every tuning field on each call, so a later call picks up edited config values.
     */
    public void reloadConfig(ConfigManager configManager) {
        FileConfiguration config = configManager.getConfig();

        // For example, with no silence.ult.max_rage key MAX_RAGE becomes 100.0.
        MAX_RAGE = config.getDouble("silence.ult.max_rage", 100.0);
        RAGE_PER_HIT_TAKEN = config.getDouble("silence.ult.rage_per_hit_taken", 5.0);
        RAGE_PER_HIT_DEALT = config.getDouble("silence.ult.rage_per_hit_dealt", 10.0);
        WARDEN_HEALTH_BOOST_LEVEL = config.getInt("silence.ult.warden_health_boost_level", 5);
        WARDEN_STRENGTH_LEVEL = config.getInt("silence.ult.warden_strength_level", 2);
        WARDEN_DURATION_SECONDS = config.getLong("silence.ult.duration_seconds", 30);
        ENABLE_WEATHER_EFFECT = config.getBoolean("silence.ult.enable_weather_effect", true);
        SCULK_SPREAD_RADIUS = config.getInt("silence.ult.sculk_spread_radius", 3);
        TRANSFORM_ANIMATION_SECONDS = config.getInt("silence.ult.transform_animation_seconds", 5);
        LIGHTNING_RANDOM_OFFSET = config.getDouble("silence.ult.lightning_random_offset", 6.0);

        SONIC_BOOM_RANGE = config.getDouble("silence.ult.sonic_boom.range", 20.0);
        SONIC_BOOM_DAMAGE = config.getDouble("silence.ult.sonic_boom.damage", 10.0);
        SONIC_BOOM_COOLDOWN_MS = config.getLong("silence.ult.sonic_boom.cooldown_ms", 8000);
        GRASP_RADIUS = config.getDouble("silence.ult.deep_dark_grasp.radius", 8.0);
        GRASP_DAMAGE = config.getDouble("silence.ult.deep_dark_grasp.damage", 4.0);
        GRASP_DURATION_TICKS = config.getInt("silence.ult.deep_dark_grasp.duration_ticks", 40);
        GRASP_COOLDOWN_MS = config.getLong("silence.ult.deep_dark_grasp.cooldown_ms", 12000);
        LEAP_VELOCITY = config.getDouble("silence.ult.obliterating_leap.velocity", 1.2);
        LEAP_RADIUS = config.getDouble("silence.ult.obliterating_leap.radius", 5.0);
        LEAP_DAMAGE = config.getDouble("silence.ult.obliterating_leap.damage", 12.0);
        LEAP_COOLDOWN_MS = config.getLong("silence.ult.obliterating_leap.cooldown_ms", 15000);
    }

    /**
     * Drops one player's state, cancels their attack tasks and puts back any sculk still recorded
     * for them (revertSculk has already taken it when the form ends normally).
     */
    public void cleanup(UUID playerUUID) {
        rage.remove(playerUUID);
        transformingPlayers.remove(playerUUID);
        wardenEndTimes.remove(playerUUID);
        // With the cooldown entries gone, the player can use every attack at once afterwards.
        wardenBoomCooldowns.remove(playerUUID);
        deepDarkGraspCooldowns.remove(playerUUID);
        obliteratingLeapCooldowns.remove(playerUUID);
        leapingPlayers.remove(playerUUID);

        // The animation tasks are left to stop themselves once the player is no longer
        // transforming, so they still remove their shell entities.
        for (Map<UUID, BukkitTask> tasks : List.of(activeBoomTasks, activeGraspTasks, activeLeapTasks,
                activeSlamTasks, wardenTimers)) {
            // Each task is taken out of its map and cancelled; a map with no entry for the player
            // is skipped.
            BukkitTask task = tasks.remove(playerUUID);
            if (task != null) task.cancel();
        }

        // The record is removed before the blocks are written back, so a second cleanup finds
        // nothing and restores nothing twice.
        Map<Location, BlockData> blocks = originalBlocks.remove(playerUUID);
        if (blocks != null) {
            blocks.forEach((location, blockData) -> location.getBlock().setBlockData(blockData));
        }
    }
}
