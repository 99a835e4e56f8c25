/*
 * Runs a timed transformation for players wearing a full upgraded armour set with the wild trim.
 * Sneaking and switching to hotbar slot 0 hands the player to the animations helper, and
 * completeTransformation raises max health and scale, then starts a repeating tether task and an
 * end timer. While transformed, slots 6, 7 and 8 fire slam, trap and toxin abilities, which act on
 * the players in that caster's tether set. All per-player state lives in the shared WildUltData
 * object: transforming and transformed sets, saved attributes, cooldown stamps, tasks, vine
 * displays and cage snapshots. Quitting, death, armour removal and timer expiry end the form
 * through revertFromWildForm, which runs cleanupPlayer before restoring attributes.
 */
package WelbeRo.powerTrims.ultimates.wildult;

import WelbeRo.powerTrims.Logic.ArmourChecking;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.config.ConfigManager;
import WelbeRo.powerTrims.integrations.WorldGuardIntegration;
import com.jeff_media.armorequipevent.ArmorEquipEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

/**
 * Event listener whose handlers and scheduled tasks share state only through the data object. The
 * per-caster sets in data.tetheredEntities are what all three abilities target and what the
 * teleport, pearl and chorus checks scan.
 */
public class WildUlt implements Listener {
    private final JavaPlugin plugin;
    private final WildUltData data;
    /**
     * The helper is built here and given this instance, the same data object and the upgrade key,
     * so both classes read and write one shared state.
     */
    private final WildTransformAnimations animations;
    /**
     * Passed to ArmourChecking.hasFullUpgradedArmor in every armour check in this class.
     */
    private final NamespacedKey upgradeKey;
    /**
     * May be null; the tether scan then skips the trust test and captures every nearby player.
     */
    private final PersistentTrustManager trustManager;
    /**
     * Read at activation time to see whether the "wild" ability is enabled; reloadConfig below
     * does not replace this reference.
     */
    private final ConfigManager configManager;

    public WildUlt(JavaPlugin plugin, NamespacedKey upgradeKey, WildUltData data, PersistentTrustManager trustManager, ConfigManager configManager) {
        this.plugin = plugin;
        this.data = data;
        this.animations = new WildTransformAnimations(plugin, this, data, upgradeKey);
        this.upgradeKey = upgradeKey;
        this.trustManager = trustManager;
        this.configManager = configManager;
    }

    /**
     * Only the data object reloads its settings; the configManager field stays the one given to
     * the constructor.
     */
    public void reloadConfig(ConfigManager configManager) {
        data.reloadConfig(configManager);
    }

    /**
     * A transformed player is fully reverted, so saved health and scale are put back before they
     * leave; anyone else still goes through cleanupPlayer, so cages they own or are held in, and
     * entries under their id, are cleared.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (data.transformedPlayers.contains(player.getUniqueId())) revertFromWildForm(player, false);
        else cleanupPlayer(player.getUniqueId());
    }

    /**
     * Only transformed players are handled here, and the revert sends no chat message.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (data.transformedPlayers.contains(player.getUniqueId())) {
            revertFromWildForm(player, false);
        }
    }

    /**
     * Damage is cancelled only during the transformation sequence (transformingPlayers); once a
     * player is fully transformed they take damage normally.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (data.transformingPlayers.contains(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * Pearl launches are blocked in two cases, checked in order: the shooter is transforming or
     * transformed, or the shooter is held in any caster's tether set. The first match decides
     * which message is sent.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEnderPearlThrow(ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof EnderPearl pearl)) return;
        if (!(pearl.getShooter() instanceof Player player)) return;

        UUID playerUUID = player.getUniqueId();

        if (data.transformedPlayers.contains(playerUUID) || data.transformingPlayers.contains(playerUUID)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot use ender pearls while in Wild form!");
            return;
        }

        if (isPlayerTethered(player)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot use ender pearls while tethered!");
        }
    }

    /**
     * Only chorus fruit and ender pearl teleports are checked; commands, portals and every other
     * cause pass through untouched.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        PlayerTeleportEvent.TeleportCause cause = event.getCause();
        if (cause != PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT &&
                cause != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
            return;
        }

        if (data.transformedPlayers.contains(playerUUID) || data.transformingPlayers.contains(playerUUID)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot teleport while in Wild form!");
            return;
        }

        if (isPlayerTethered(player)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot teleport while tethered!");
        }
    }

    /**
     * Cancelling the consume keeps the fruit in hand, and the teleport handler above also covers a
     * chorus teleport that happens anyway.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChorusFruitConsume(PlayerItemConsumeEvent event) {
        if (event.getItem().getType() != Material.CHORUS_FRUIT) return;

        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        if (data.transformedPlayers.contains(playerUUID) || data.transformingPlayers.contains(playerUUID)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot eat chorus fruit while in Wild form!");
            return;
        }

        if (isPlayerTethered(player)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot eat chorus fruit while tethered!");
        }
    }

    /**
     * Both checks wait one tick, so hasFullUpgradedArmor sees the armour after the change, not the
     * set the event fired with. A transforming player who loses the set is only dropped from
     * transformingPlayers here. A transformed player is fully reverted. If the set is still
     * complete after the tick, nothing happens.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onArmorChange(ArmorEquipEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        if (data.transformingPlayers.contains(playerUUID)) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.WILD, upgradeKey)) {
                    data.transformingPlayers.remove(playerUUID);
                    player.sendMessage(ChatColor.RED + "Transformation cancelled - armor removed!");
                }
            }, 1L);
        }

        if (data.transformedPlayers.contains(playerUUID)) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.WILD, upgradeKey)) {
                    revertFromWildForm(player, true);
                    player.sendMessage(ChatColor.RED + "Wild form ended - armor removed!");
                }
            }, 1L);
        }
    }

    /**
     * Only hotbar changes made while sneaking count. Slot 0 is the first hotbar key, which matches
     * the "Shift+1" hint in the action bar, and slots 6, 7 and 8 match the 7, 8 and 9 labels shown
     * there.
     */
    @EventHandler
    public void onHotbarChange(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        if (!player.isSneaking()) return;

        int newSlot = event.getNewSlot();
        // Captured before the start branch runs, so the press that begins a transformation cannot
        // also fire an ability.
        boolean isTransformed = data.transformedPlayers.contains(player.getUniqueId());

        // A second start is refused while the player is already transforming or transformed.
        if (newSlot == 0 && !isTransformed && !data.transformingPlayers.contains(player.getUniqueId())) {
            if (configManager.isAbilityEnabled("wild") && ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.WILD, upgradeKey)) {
                // Check WorldGuard
                if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
                    // The region check runs only when the WorldGuard plugin is present; without
                    // it, the ability is allowed everywhere.
                    if (!WorldGuardIntegration.canUseAbilities(player)) {
                        player.sendMessage(ChatColor.RED + "You cannot use abilities in this region!");
                        return;
                    }
                }
                // Cancelling the slot change keeps the player's held item where it was.
                event.setCancelled(true);
                animations.startTransformationSequence(player);
            }
        }

        // Each ability key cancels the slot change as well, so the selected item does not move
        // while abilities are in use.
        if (isTransformed) {
            switch (newSlot) {
                case 6 -> {
                    event.setCancelled(true);
                    activateSlam(player);
                }
                case 7 -> {
                    event.setCancelled(true);
                    activateEnsnare(player);
                }
                case 8 -> {
                    event.setCancelled(true);
                    activateToxin(player);
                }
            }
        }
    }

    /**
     * Called at the end of the transformation sequence; it returns early if the player has gone
     * offline in the meantime.
     */
    public void completeTransformation(Player player) {
        if (!player.isOnline()) return;

        UUID playerUUID = player.getUniqueId();
        Location loc = player.getLocation();
        World world = loc.getWorld();

        AttributeInstance maxHealthAttr = player.getAttribute(Attribute.MAX_HEALTH);
        AttributeInstance scaleAttr = player.getAttribute(Attribute.SCALE);

        // Original base values are stored before being overwritten, so revertFromWildForm can put
        // them back. If an attribute is missing, nothing is saved and the revert skips it too.
        if (maxHealthAttr != null) {
            data.originalMaxHealth.put(playerUUID, maxHealthAttr.getBaseValue());
            maxHealthAttr.setBaseValue(data.MAX_HEALTH);
        }
        if (scaleAttr != null) {
            data.originalScale.put(playerUUID, scaleAttr.getBaseValue());
            scaleAttr.setBaseValue(data.SCALE_MULTIPLIER);
        }
        // Heals by 10 but never past the form's maximum, e.g. health 14 with MAX_HEALTH 40 becomes
        // 24, while health 35 becomes 40.
        player.setHealth(Math.min(player.getHealth() + 10, data.MAX_HEALTH));

        world.playSound(loc, Sound.ENTITY_RAVAGER_ROAR, 2.0f, 1.2f);
        world.spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(0, 1, 0), 30, 1, 1, 1, 0.1);

        player.sendMessage(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "The jungle flows through you!");

        // The player joins transformedPlayers before the two tasks start, because both tasks stop
        // themselves when the id is missing from that set.
        data.transformedPlayers.add(playerUUID);
        startVineTethering(player);
        startUltTimer(player);
    }

    /**
     * The saved originals are read before cleanupPlayer runs, because that call hands this id to
     * data.cleanup. Cages and flight granted by this caster are restored first, then the
     * attributes.
     */
    public void revertFromWildForm(Player player, boolean sendMessage) {
        UUID playerUUID = player.getUniqueId();
        Double origHealth = data.originalMaxHealth.get(playerUUID);
        Double origScale = data.originalScale.get(playerUUID);

        cleanupPlayer(playerUUID);

        if (sendMessage) player.sendMessage(ChatColor.GRAY + "The jungle's power fades...");

        AttributeInstance maxHealthAttr = player.getAttribute(Attribute.MAX_HEALTH);
        AttributeInstance scaleAttr = player.getAttribute(Attribute.SCALE);

        if (maxHealthAttr != null && origHealth != null) {
            maxHealthAttr.setBaseValue(origHealth);
        }
        if (scaleAttr != null && origScale != null) {
            scaleAttr.setBaseValue(origScale);
        }
        // After the max health drops back, current health is clamped to the new value, e.g. 30
        // health with a restored maximum of 20 becomes 20. getValue includes modifiers, unlike the
        // base value set above.
        if (player.getHealth() > player.getAttribute(Attribute.MAX_HEALTH).getValue()) {
            player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());
        }

        Location loc = player.getLocation();
        loc.getWorld().playSound(loc, Sound.BLOCK_AZALEA_LEAVES_BREAK, 2.0f, 0.8f);
        loc.getWorld().spawnParticle(Particle.COMPOSTER, loc.clone().add(0, 1, 0), 30, 1, 1, 1, 0.1);
    }

    /**
     * Builds the action bar text in one of three forms: a transformed player gets time left plus
     * the three ability cooldowns, a player who only wears the full set gets a ready hint, and
     * anyone else gets an empty string.
     */
    public String getUltimateActionbarString(Player player) {
        UUID playerUUID = player.getUniqueId();
        boolean isTransformed = data.transformedPlayers.contains(playerUUID);

        if (isTransformed) {
            long now = System.currentTimeMillis();
            long ultEndTime = data.ultEndTimes.getOrDefault(playerUUID, 0L);
            long durationLeft = ultEndTime - now;
            // Remaining seconds are whole seconds plus one, so 4500 ms and 4000 ms both show "5s",
            // and 200 ms shows "1s"; a non-positive value shows "Ended".
            String durationStr = ChatColor.DARK_GREEN + "Wild: " + ChatColor.GREEN +
                    (durationLeft > 0 ? (durationLeft / 1000 + 1) + "s" : "Ended");

            // The labels 7, 8 and 9 name the keys for hotbar slots 6, 7 and 8, which trigger slam,
            // trap and toxin.
            String slamStr = getCooldownStringMs("7\ufe0f", data.SLAM_COOLDOWN_MS, data.slamCooldowns.get(playerUUID), now);
            String ensnareStr = getCooldownStringMs("8\ufe0f", data.ENSNARE_COOLDOWN_MS, data.ensnareCooldowns.get(playerUUID), now);
            String toxinStr = getCooldownStringMs("9\ufe0f", data.TOXIN_COOLDOWN_MS, data.toxinCooldowns.get(playerUUID), now);

            return durationStr + ChatColor.DARK_GRAY + " | " + slamStr + ChatColor.DARK_GRAY + " | " +
                    ensnareStr + ChatColor.DARK_GRAY + " | " + toxinStr;

        } else if (ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.WILD, upgradeKey)) {
            return ChatColor.GREEN + "Ult Ready " + ChatColor.GRAY + "(Shift+1)";
        }
        return "";
    }

    /**
     * A null lastUsed means the ability has not been used yet, and it shows as ready. Otherwise
     * the remaining time is shown in seconds with one decimal, e.g. 3240 ms left gives "3.2", and
     * zero or less shows the ready tick.
     */
    private String getCooldownStringMs(String abilityName, long totalCooldownMs, Long lastUsed, long now) {
        if (lastUsed == null) return ChatColor.GREEN + abilityName + ":✓";
        long cooldownLeft = (lastUsed + totalCooldownMs) - now;
        if (cooldownLeft > 0) {
            return ChatColor.YELLOW + abilityName + ":" + ChatColor.RED + String.format("%.1f", cooldownLeft / 1000.0);
        } else {
            return ChatColor.GREEN + abilityName + ":✓";
        }
    }

    /**
     * Starts the repeating task that keeps each caster's tether set and vine visuals up to date,
     * every 4 server ticks. Once captured, a target stays tethered while it is online, alive and
     * in the caster's world, however far it moves; the radius only governs new captures. The task
     * stops itself when the caster goes offline or leaves transformedPlayers.
     */
    private void startVineTethering(Player player) {
        UUID playerUUID = player.getUniqueId();

        BukkitTask tetherTask = new BukkitRunnable() {
            // Counts task runs, not server ticks: one run is 4 server ticks, so "every 5" below
            // means once per 20 server ticks, or one second.
            private int tickCounter = 0;

            @Override
            public void run() {
                if (!player.isOnline() || !data.transformedPlayers.contains(playerUUID)) {
                    cancel();
                    return;
                }

                // The point is raised by 1 block, so the distances passed to the rope physics are
                // measured from about chest height to the target's feet.
                Location playerLoc = player.getLocation().add(0, 1, 0);
                double captureRadius = data.TETHER_RADIUS;
                // Creating the per-caster display map here guarantees updateVineTether finds it
                // when it counts targets.
                Map<UUID, List<BlockDisplay>> targetDisplays = data.activeVineDisplays.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>());

                // On the first run there is no set yet, so an empty one is used and only the
                // capture scan below can add targets.
                Set<LivingEntity> previouslyTethered = data.tetheredEntities.getOrDefault(playerUUID, new HashSet<>());
                Set<UUID> currentTargetIds = new HashSet<>();
                Set<LivingEntity> newTethered = new HashSet<>();

                // 1. Check previously tethered entities
                for (LivingEntity entity : previouslyTethered) {
                    // Only players are kept; a target that has died, logged off or changed world
                    // is dropped simply by not being copied into newTethered.
                    if (!(entity instanceof Player target) || !target.isOnline() || target.isDead() ||
                            !target.getWorld().equals(player.getWorld())) {
                        continue;
                    }
                    UUID targetUUID = target.getUniqueId();
                    currentTargetIds.add(targetUUID);
                    newTethered.add(target);
                    double distance = target.getLocation().distance(playerLoc);

                    updateVineTether(player, target, targetDisplays, tickCounter);

                    // Apply rope physics
                    applyRopePhysics(player, target, distance);

                    // Food drain every 5 ticks
                    if (tickCounter % 5 == 0) {
                        int currentFood = target.getFoodLevel();
                        if (currentFood > 0) {
                            // Double drain when a single target is tethered
                            int drainMultiplier = (previouslyTethered.size() == 1) ? 2 : 1;
                            int drainAmount = (int) Math.ceil(data.FOOD_DRAIN_PER_SECOND * drainMultiplier);

                            target.setFoodLevel(Math.max(0, currentFood - drainAmount));

                            // Transfer food to player
                            int playerFood = player.getFoodLevel();
                            player.setFoodLevel(Math.min(20, playerFood + drainAmount));
                        }
                    }
                }

                // 2. Check for newly entering targets
                for (Entity entity : player.getWorld().getNearbyEntities(playerLoc, captureRadius, captureRadius, captureRadius)) {
                    if (entity.equals(player) || !(entity instanceof Player target) || target.isDead()) continue;

                    UUID targetUUID = target.getUniqueId();

                    // Targets kept by the first pass are skipped, so no target is updated or
                    // pulled twice in one run.
                    if (currentTargetIds.contains(targetUUID)) continue;
                    // The trust test applies only to new captures; a target already in the set
                    // stays tethered even if it became trusted since.
                    if (trustManager != null && trustManager.isTrusted(player.getUniqueId(), target.getUniqueId())) continue;

                    currentTargetIds.add(targetUUID);
                    newTethered.add(target);
                    double distance = target.getLocation().distance(playerLoc);

                    updateVineTether(player, target, targetDisplays, tickCounter);

                    // Apply rope physics for newly tethered
                    applyRopePhysics(player, target, distance);
                }

                // 3. Cleanup
                Set<UUID> toRemove = new HashSet<>(targetDisplays.keySet());
                toRemove.removeAll(currentTargetIds);
                for (UUID leftTargetId : toRemove) {
                    removeVineDisplaysForTarget(targetDisplays, leftTargetId);
                }

                // The whole set is replaced each run, so the abilities and the teleport checks
                // read only the latest set of targets.
                data.tetheredEntities.put(playerUUID, newTethered);

                if (tickCounter % 5 == 0) {
                    player.getWorld().spawnParticle(Particle.COMPOSTER, playerLoc, 3, 0.3, 0.5, 0.3, 0.02);
                }

                // The counter starts at 0, so the first run already drains food and spawns the
                // caster's particles.
                tickCounter++;
            }
        }.runTaskTimer(plugin, 0L, 4L);

        // The task handle is stored under the caster's id in data.tetherTasks.
        data.tetherTasks.put(playerUUID, tetherTask);
    }

    /**
     * Places the vine display entities for one target and spawns helix particles along each vine.
     * The vine count comes from how many targets already have display lists, counted before this
     * target's own entry exists. Example: target A is tethered, and B is captured. On that run
     * both A and B see a size of 1 and get three vines (30 displays). On the next run both see 2,
     * so each is trimmed to one vine (10 displays).
     */
    private void updateVineTether(Player player, Player target, Map<UUID, List<BlockDisplay>> targetDisplays, int tick) {
        UUID targetUUID = target.getUniqueId();

        // Vine count logic
        Map<UUID, List<BlockDisplay>> allTargetDisplays = data.activeVineDisplays.get(player.getUniqueId());
        // The null fallback of 1 only applies when no display map exists; the tether task creates
        // the map before it calls this method.
        int totalTargets = allTargetDisplays != null ? allTargetDisplays.size() : 1;

        List<double[]> vineOffsets = new ArrayList<>();
        if (totalTargets == 1) {
            // Each row holds start offsets from the caster's feet (x, y, z) and then end offsets
            // from the target's feet (x, y, z). Three vines meet the target at 60% and 30% of its
            // height; one vine meets it at half height.
            vineOffsets.add(new double[]{0, 1.0, 0, 0.0, target.getHeight() * 0.6, 0});
            vineOffsets.add(new double[]{-0.35, 1.3, 0, 0.25, target.getHeight() * 0.3, 0});
            vineOffsets.add(new double[]{0.35, 1.3, 0, -0.25, target.getHeight() * 0.3, 0});
        } else {
            vineOffsets.add(new double[]{0, 1.0, 0, 0.0, target.getHeight() / 2, 0});
        }

        int blocksPerVine = 10;
        int totalBlocksNeeded = vineOffsets.size() * blocksPerVine;

        List<BlockDisplay> displays = targetDisplays.get(targetUUID);

        // Initialize if empty
        if (displays == null || displays.isEmpty()) {
            displays = new ArrayList<>();
            Location spawnLoc = player.getLocation();
            for (int i = 0; i < totalBlocksNeeded; i++) {
                BlockDisplay bd = player.getWorld().spawn(spawnLoc, BlockDisplay.class, ent -> {
                    ent.setBlock(Material.MANGROVE_ROOTS.createBlockData());
                });
                displays.add(bd);
            }
            targetDisplays.put(targetUUID, displays);
        }

        Location spawnLoc = player.getLocation();
        while (displays.size() < totalBlocksNeeded) {
            BlockDisplay bd = player.getWorld().spawn(spawnLoc, BlockDisplay.class, ent -> {
                ent.setBlock(Material.MANGROVE_ROOTS.createBlockData());
            });
            displays.add(bd);
        }
        // Extra displays are taken from the end of the list and removed from the world if they
        // still exist.
        while (displays.size() > totalBlocksNeeded && displays.size() > 0) {
            BlockDisplay extra = displays.remove(displays.size() - 1);
            if (extra.isValid()) extra.remove();
        }

        int displayIndex = 0;

        for (int vineIdx = 0; vineIdx < vineOffsets.size(); vineIdx++) {
            double[] offsets = vineOffsets.get(vineIdx);

            Location playerLoc = player.getLocation();
            Location targetLoc = target.getLocation();

            Location start = playerLoc.clone().add(offsets[0], offsets[1], offsets[2]);
            Location end = targetLoc.clone().add(offsets[3], offsets[4], offsets[5]);

            Vector direction = end.toVector().subtract(start.toVector());
            double distance = direction.length();

            // A vine shorter than 0.5 blocks is skipped without advancing displayIndex, so the
            // next vine's blocks take the skipped one's displays. E.g. if vine 0 is skipped, vine
            // 1 uses displays 0 to 9 and vine 2 uses 10 to 19, while 20 to 29 keep their old spot.
            if (distance < 0.5) continue;

            direction.normalize();

            for (int blockIdx = 0; blockIdx < blocksPerVine && displayIndex < displays.size(); blockIdx++, displayIndex++) {
                // Blocks sit strictly between the ends, at 1/11 up to 10/11 of the length.
                double progress = (double) (blockIdx + 1) / (blocksPerVine + 1);
                Location blockLoc = start.clone().add(direction.clone().multiply(progress * distance));
                // The sag peaks mid-vine and scales with stretch, e.g. with TETHER_RADIUS 8 and a
                // 4-block vine, the middle block drops about 0.4 × 0.5 = 0.2 blocks.
                double sagAmount = Math.sin(progress * Math.PI) * 0.4 * (distance / data.TETHER_RADIUS);
                blockLoc.add(0, -sagAmount, 0);

                BlockDisplay bd = displays.get(displayIndex);

                if (bd.isValid()) {
                    // INSTANT TELEPORT - no interpolation
                    bd.teleport(blockLoc);
                    updateVineTransform(bd, distance, tick, blockIdx);
                }
            }

            spawnHelixParticles(player.getWorld(), start, direction, distance, tick);
        }
    }

    /**
     * Builds a thin block shape that spins as the tether task runs. Length along Z grows with the
     * vine, e.g. 5 blocks gives 0.4, and any vine of 6.25 blocks or more is capped at 0.5. The
     * negative half-size translation centres the block on the entity's position.
     */
    private void updateVineTransform(BlockDisplay bd, double distance, int tick, int blockIdx) {
        float scaleXY = 0.25f;
        float scaleZ = (float) Math.min(distance * 0.08f, 0.5);
        // tick is the tether run count, so each run turns every block a further 15 degrees, and
        // neighbouring blocks are 30 degrees apart, e.g. tick 30 and block 2 gives (450 + 60) %
        // 360 = 150.
        float rotationDegrees = (tick * 15 + blockIdx * 30) % 360;
        float rotationRadians = (float) Math.toRadians(rotationDegrees);

        Transformation transform = new Transformation(
                new Vector3f(-scaleXY / 2, -scaleXY / 2, -scaleZ / 2),
                new AxisAngle4f(rotationRadians, 0, 0, 1),
                new Vector3f(scaleXY, scaleXY, scaleZ),
                new AxisAngle4f(0, 0, 0, 1)
        );

        // INSTANT - no interpolation
        bd.setTransformation(transform);
    }

    /**
     * Spawns six particles spiralling around the vine's axis, from its start up to 5/6 of its
     * length, alternating spore and happy villager particles.
     */
    private void spawnHelixParticles(World world, Location start, Vector direction, double distance, int tick) {
        // Calculate perpendicular vectors
        Vector perpX;
        // When the vine is nearly vertical, the cross product with the up vector would be close to
        // zero, so the X axis is used instead to keep a usable perpendicular.
        if (Math.abs(direction.getY()) < 0.9) {
            perpX = direction.clone().crossProduct(new Vector(0, 1, 0)).normalize();
        } else {
            perpX = direction.clone().crossProduct(new Vector(1, 0, 0)).normalize();
        }
        Vector perpY = direction.clone().crossProduct(perpX).normalize();

        double helixRadius = 0.35;
        int particlesPerVine = 6;

        for (int i = 0; i < particlesPerVine; i++) {
            double progress = (double) i / particlesPerVine;
            // The spiral turns more on long vines and advances 0.3 radians per tether run, so the
            // helix appears to rotate over time.
            double spiralAngle = (progress * distance * 2.0) + (tick * 0.3);

            double offsetX = Math.cos(spiralAngle) * helixRadius;
            double offsetY = Math.sin(spiralAngle) * helixRadius;

            Location particleLoc = start.clone().add(direction.clone().multiply(progress * distance));
            particleLoc.add(perpX.clone().multiply(offsetX));
            particleLoc.add(perpY.clone().multiply(offsetY));

            if (i % 2 == 0) {
                world.spawnParticle(Particle.SPORE_BLOSSOM_AIR, particleLoc, 1, 0.05, 0.05, 0.05, 0);
            } else {
                world.spawnParticle(Particle.HAPPY_VILLAGER, particleLoc, 1, 0.05, 0.05, 0.05, 0);
            }
        }
    }

    /**
     * Adds a pull toward the caster once the tether is stretched. currentDistance is taken from
     * the caster's raised point, while the direction is taken feet to feet. The pull is added to
     * the target's existing velocity, and upward speed is capped.
     */
    private void applyRopePhysics(Player user, Player tethered, double currentDistance) {
        // Rope physics constants
        final double SAFE_ZONE = 4.0;
        final double TENSION_ZONE_END = 7.0;
        final double FORCE_MULTIPLIER = 0.15;
        final double MAX_FORCE = 0.8;
        final double MAX_Y_VELOCITY = 0.5;

        // If within safe zone, no force
        if (currentDistance <= SAFE_ZONE) return;

        // Calculate pull force (grows with the 1.5th power of the stretch)
        double dragForce;
        if (currentDistance <= TENSION_ZONE_END) {
            double tensionDistance = currentDistance - SAFE_ZONE;
            // Worked values: distance 5 gives 1 × 0.15 = 0.15, 6 gives about 2.83 × 0.15 ≈ 0.42,
            // and 7 gives about 5.20 × 0.15 ≈ 0.78; past 7 the flat 0.8 applies.
            dragForce = Math.pow(tensionDistance, 1.5) * FORCE_MULTIPLIER;
        } else {
            dragForce = MAX_FORCE;
        }

        dragForce = Math.min(dragForce, MAX_FORCE);

        // Calculate pull direction
        Location userLoc = user.getLocation();
        Location targetLoc = tethered.getLocation();
        Vector pullDir = userLoc.toVector().subtract(targetLoc.toVector()).normalize();
        pullDir.multiply(dragForce);

        // Ground dragging
        if (tethered.isOnGround()) {
            // A grounded target gets at least 0.15 upward and 1.5 times the horizontal pull, e.g.
            // a flat pull of 0.42 becomes about 0.64 sideways with a 0.15 lift.
            pullDir.setY(Math.max(pullDir.getY(), 0.15));
            pullDir.setX(pullDir.getX() * 1.5);
            pullDir.setZ(pullDir.getZ() * 1.5);
        }

        // Stop sprinting
        tethered.setSprinting(false);

        // Apply velocity
        Vector currentVel = tethered.getVelocity();
        Vector newVel = currentVel.add(pullDir);
        // Only upward speed is capped at 0.5; a falling target keeps its downward velocity.
        newVel.setY(Math.min(newVel.getY(), MAX_Y_VELOCITY));
        tethered.setVelocity(newVel);
    }

    /**
     * Removes one target's map entry first, then its entities; entities that are already gone or
     * not loaded fail isValid and are skipped.
     */
    private void removeVineDisplaysForTarget(Map<UUID, List<BlockDisplay>> targetDisplays, UUID targetUUID) {
        List<BlockDisplay> displays = targetDisplays.remove(targetUUID);
        if (displays != null) {
            for (BlockDisplay bd : displays) {
                if (bd.isValid()) bd.remove();
            }
        }
    }

    /**
     * Drops the caster's whole display map and removes every vine entity still in the world.
     */
    private void clearVineDisplays(UUID playerUUID) {
        Map<UUID, List<BlockDisplay>> targetDisplays = data.activeVineDisplays.remove(playerUUID);
        if (targetDisplays != null) {
            for (List<BlockDisplay> displays : targetDisplays.values()) {
                for (BlockDisplay bd : displays) {
                    if (bd.isValid()) bd.remove();
                }
            }
        }
    }

    /**
     * The cooldown is stamped only after the tether check passes, so pressing the key with no
     * targets costs nothing. The remaining time in the message is truncated, e.g. 2900 ms shows
     * "2s" and 400 ms shows "0s".
     */
    private void activateSlam(Player player) {
        UUID playerUUID = player.getUniqueId();
        long now = System.currentTimeMillis();

        Long lastUsed = data.slamCooldowns.get(playerUUID);
        if (lastUsed != null && (now - lastUsed) < data.SLAM_COOLDOWN_MS) {
            long remaining = (data.SLAM_COOLDOWN_MS - (now - lastUsed)) / 1000;
            player.sendMessage(ChatColor.RED + "Slam on cooldown! (" + remaining + "s)");
            return;
        }

        Set<LivingEntity> tethered = data.tetheredEntities.get(playerUUID);
        if (tethered == null || tethered.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No tethered enemies!");
            return;
        }

        data.slamCooldowns.put(playerUUID, now);
        Location playerLoc = player.getLocation();
        World world = player.getWorld();
        world.playSound(playerLoc, Sound.ENTITY_IRON_GOLEM_ATTACK, 1.5f, 0.6f);
        world.playSound(playerLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.5f, 0.5f);

        // A lone target gets Weakness for twice as long and at amplifier 1 instead of 0.
        boolean singleTarget = tethered.size() == 1;
        int durationMultiplier = singleTarget ? 2 : 1;
        int amplifierBonus = singleTarget ? 1 : 0;

        for (LivingEntity target : tethered) {
            if (target.isValid() && !target.isDead()) {
                startBouncingSlamSequence(player, target, durationMultiplier, amplifierBonus);
            }
        }

        player.sendMessage(ChatColor.DARK_GREEN + "Slam!");
    }

    /**
     * Runs every tick as a small state machine. It launches the target straight up, marks it as
     * descending once its vertical speed drops below -0.1, and counts a bounce when it then lands.
     * If no landing is seen within 21 runs, the bounce is counted anyway. After 3 bounces, or once
     * the target or the caster's form is gone, Weakness is applied to a living target and the task
     * ends.
     */
    private void startBouncingSlamSequence(Player user, LivingEntity target, int durationMult, int ampBonus) {
        final int BOUNCE_COUNT = 3;
        final double LIFT_VELOCITY = 1.5;
        final int TICKS_PER_BOUNCE = 20;

        data.activeSlamTasks.put(user.getUniqueId(), new BukkitRunnable() {
            int currentBounce = 0;
            int tickCounter = 0;
            boolean hasLaunched = false;
            boolean isDescending = false;

            @Override
            public void run() {
                // This end branch also runs when the caster leaves Wild form or goes offline, so a
                // valid, living target still receives Weakness then.
                if (!target.isValid() || target.isDead() || currentBounce >= BOUNCE_COUNT ||
                        !user.isOnline() || !data.transformedPlayers.contains(user.getUniqueId())) {

                    if (target.isValid() && !target.isDead()) {
                        target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS,
                                data.SLAM_WEAKNESS_DURATION_TICKS * durationMult, 0 + ampBonus, false, true, true));
                    }
                    data.activeSlamTasks.remove(user.getUniqueId());
                    cancel();
                    return;
                }

                // After each counted bounce, hasLaunched is reset, so the next run relaunches the
                // target and plays a fresh swing animation.
                if (!hasLaunched) {
                    target.setVelocity(new Vector(0, LIFT_VELOCITY, 0));
                    hasLaunched = true;
                    isDescending = false;

                    playVineSlamAnimation(user, target);
                    target.getWorld().playSound(target.getLocation(),
                            Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 1.5f);
                }

                if (hasLaunched && !isDescending && target.getVelocity().getY() < -0.1) {
                    isDescending = true;
                }

                // The counter is reset here and then incremented to 1 in the same run, so the
                // 20-tick fallback below is measured from the landing.
                if (isDescending && target.isOnGround()) {
                    playGroundImpactEffects(target);

                    currentBounce++;
                    hasLaunched = false;
                    isDescending = false;
                    tickCounter = 0;
                }

                tickCounter++;
                if (tickCounter > TICKS_PER_BOUNCE) {
                    currentBounce++;
                    hasLaunched = false;
                    isDescending = false;
                    tickCounter = 0;
                }
            }
        }.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Spreads 20 dirt-particle bursts evenly on a 1.5-block ring, 18 degrees apart, around the
     * landing point.
     */
    private void playGroundImpactEffects(LivingEntity target) {
        Location impactLoc = target.getLocation();
        World world = target.getWorld();

        for (int i = 0; i < 20; i++) {
            double angle = 2 * Math.PI * i / 20;
            double radius = 1.5;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;

            world.spawnParticle(Particle.BLOCK, impactLoc.clone().add(x, 0.1, z), 3, 0.1, 0.05, 0.1, 0,
                    Material.DIRT.createBlockData());
        }

        world.spawnParticle(Particle.EXPLOSION, impactLoc.clone().add(0, 0.5, 0), 1);
        world.playSound(impactLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f);
        world.playSound(impactLoc, Sound.BLOCK_ANVIL_LAND, 1.0f, 0.5f);
    }

    /**
     * Spawns one temporary root display that swings over the caster's head toward where the target
     * stood when the animation began; the positions are taken once, so the swing does not follow a
     * moving target.
     */
    private void playVineSlamAnimation(Player user, LivingEntity target) {
        World world = user.getWorld();
        Location userLoc = user.getLocation();
        Location targetLoc = target.getLocation();

        BlockDisplay vineDisplay = world.spawn(userLoc.clone().add(0, 1.5, 0), BlockDisplay.class, bd -> {
            bd.setBlock(Material.MANGROVE_ROOTS.createBlockData());
            Transformation t = new Transformation(
                    new Vector3f(0, 0, 0),
                    new AxisAngle4f(0, 0, 0, 1),
                    new Vector3f(0.3f, 0.3f, 2.0f),
                    new AxisAngle4f(0, 0, 0, 1)
            );
            bd.setTransformation(t);
            bd.setInterpolationDuration(4);
        });

        new BukkitRunnable() {
            int tick = 0;
            final int swingUp = 4;
            final int swingDown = 4;

            @Override
            public void run() {
                // The task runs every 2 ticks for ticks 0 to 8, then removes the display on tick
                // 9, about 18 server ticks in all.
                if (tick > swingUp + swingDown) {
                    vineDisplay.remove();
                    cancel();
                    return;
                }

                Vector dir = targetLoc.toVector().subtract(userLoc.toVector()).normalize();
                // atan2(-x, z) gives the yaw convention where 0 faces +Z and 90 faces -X.
                float yaw = (float) Math.toDegrees(Math.atan2(-dir.getX(), dir.getZ()));

                // Rising phase: pitch goes from -45 to 15 and height from 1.5 to 2.7. Falling
                // phase: downTick 1 to 4 gives pitch 40 to 115 and height 2.2 to 0.7.
                if (tick <= swingUp) {
                    float pitch = -45 + (tick * 15);
                    Location vineLoc = userLoc.clone().add(0, 1.5 + (tick * 0.3), 0);
                    vineDisplay.teleport(vineLoc);
                    vineDisplay.setRotation(yaw, pitch);
                } else {
                    int downTick = tick - swingUp;
                    float pitch = 15 + (downTick * 25);
                    Location vineLoc = userLoc.clone().add(0, 2.7 - (downTick * 0.5), 0);
                    vineDisplay.teleport(vineLoc);
                    vineDisplay.setRotation(yaw, pitch);

                    world.spawnParticle(Particle.SWEEP_ATTACK, vineDisplay.getLocation(), 1);
                }

                tick++;
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    /**
     * Spends all of the caster's food on a trap that lasts 10 ticks per food point. The cooldown,
     * food and saturation are taken before any cage is placed, so they are spent even if every
     * cage is refused.
     */
    private void activateEnsnare(Player player) {
        UUID playerUUID = player.getUniqueId();
        long now = System.currentTimeMillis();

        Long lastUsed = data.ensnareCooldowns.get(playerUUID);
        if (lastUsed != null && (now - lastUsed) < data.ENSNARE_COOLDOWN_MS) {
            long remaining = (data.ENSNARE_COOLDOWN_MS - (now - lastUsed)) / 1000;
            player.sendMessage(ChatColor.RED + "Trap on cooldown! (" + remaining + "s)");
            return;
        }

        Set<LivingEntity> tethered = data.tetheredEntities.get(playerUUID);
        if (tethered == null || tethered.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No tethered enemies!");
            return;
        }

        int currentFood = player.getFoodLevel();
        if (currentFood <= 0) {
            player.sendMessage(ChatColor.RED + "Not enough hunger to use Trap!");
            return;
        }

        data.ensnareCooldowns.put(playerUUID, now);
        player.setFoodLevel(0);
        player.setSaturation(0);

        Location playerLoc = player.getLocation();
        World world = player.getWorld();

        world.playSound(playerLoc, Sound.BLOCK_GLASS_BREAK, 1.5f, 0.5f);
        world.playSound(playerLoc, Sound.ENTITY_EVOKER_CAST_SPELL, 1.5f, 0.8f);
        world.playSound(playerLoc, Sound.BLOCK_RESPAWN_ANCHOR_DEPLETE, 1.0f, 1.5f);

        // Calculate duration (10 ticks per hunger point)
        int trapDurationTicks = currentFood * 10;

        // A single target gets double the trap duration
        boolean singleTarget = tethered.size() == 1;
        // E.g. 14 food and one target gives 140 + 140 = 280 ticks; with several targets each gets
        // 140.
        int bonusDuration = singleTarget ? trapDurationTicks : 0;

        for (LivingEntity target : tethered) {
            if (!target.isValid() || target.isDead()) continue;

            Location targetLoc = target.getLocation();

            // A null result means this target already has a cage, a cage spot holds a protected
            // block, or WorldGuard refused; that target gets no effects and the loop moves on.
            Map<Location, BlockData> cageBlocks = createVineCage(world, targetLoc, target);
            if (cageBlocks == null) {
                player.sendMessage(ChatColor.RED + "Cannot place trap cage here!");
                continue;
            }

            Location frozenLoc = targetLoc.clone();
            int totalDuration = trapDurationTicks + bonusDuration;

            // Apply effects with calculated duration
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS,
                    totalDuration, 255, false, false, false));

            target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST,
                    totalDuration, 250, false, false, false));

            // The target's flight setting is saved before it is allowed to fly, so it can be
            // turned back off only for players who lacked it before.
            boolean wasAllowedFlight = (target instanceof Player) ? ((Player) target).getAllowFlight() : false;
            if (target instanceof Player) {
                data.trappedFlight.put(target.getUniqueId(), wasAllowedFlight);
                ((Player) target).setAllowFlight(true);
            }

            // Runs every 2 ticks and stops at totalDuration / 2 runs, so the cage lasts
            // totalDuration server ticks, as long as the potion effects. The task is stored under
            // the caster's id.
            data.activeEnsnareTasks.put(player.getUniqueId(), new BukkitRunnable() {
                int tick = 0;

                @Override
                public void run() {
                    // The end branch also runs early if the target dies or the caster goes
                    // offline. It writes back the saved block data, drops the cage and flight
                    // records, and turns flight off only when the target lacked it before.
                    if (tick >= totalDuration / 2 || !target.isValid() || target.isDead() || !player.isOnline()) {

                        if (cageBlocks != null) {
                            for (Map.Entry<Location, BlockData> entry : cageBlocks.entrySet()) {
                                entry.getKey().getBlock().setBlockData(entry.getValue());
                            }
                        }
                        data.activeCages.remove(target.getUniqueId());
                        data.trappedFlight.remove(target.getUniqueId());
                        data.activeEnsnareTasks.remove(player.getUniqueId());

                        if (target instanceof Player) {
                            Player targetPlayer = (Player) target;
                            if (target.isValid() && !wasAllowedFlight) {
                                targetPlayer.setAllowFlight(false);
                                targetPlayer.setFlying(false);
                            }
                        }

                        world.playSound(frozenLoc, Sound.BLOCK_CHAIN_BREAK, 1.0f, 1.2f);
                        world.spawnParticle(Particle.COMPOSTER, frozenLoc.clone().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.1);
                        cancel();
                        return;
                    }

                    // A target that drifts more than 0.5 blocks (0.25 squared) is teleported back
                    // to the spot and facing it had when trapped.
                    if (target.getLocation().distanceSquared(frozenLoc) > 0.25) {
                        target.teleport(frozenLoc);
                    }

                    if (tick % 4 == 0) {
                        world.spawnParticle(Particle.COMPOSTER, frozenLoc.clone().add(0, 1, 0),
                                3, 0.3, 0.5, 0.3, 0);
                        world.spawnParticle(Particle.SPORE_BLOSSOM_AIR, frozenLoc.clone().add(0, 1.5, 0),
                                2, 0.4, 0.4, 0.4, 0);
                    }

                    tick++;
                }
            }.runTaskTimer(plugin, 0L, 2L));

            world.playSound(targetLoc, Sound.BLOCK_SCULK_CATALYST_BLOOM, 1.0f, 0.6f);
        }

        player.sendMessage(ChatColor.DARK_GREEN + "Trap! " + "(-" + currentFood + " hunger)");
    }

    /**
     * Records the target's surroundings and builds a cage around its feet. The cage has a moss
     * ring at foot level, oak fences at +1 and +2 on the same eight columns, and a moss ring at
     * +3. The target's own column stays open. That makes 32 positions in all. Returns the saved
     * block data keyed by location, or null without changing any block.
     */
    private Map<Location, BlockData> createVineCage(World world, Location center, LivingEntity target) {
        UUID targetUUID = target.getUniqueId();
        // A target already caged is refused, so a second snapshot never records moss or fences as
        // "original" blocks.
        if (data.activeCages.containsKey(targetUUID)) return null;

        Map<Location, BlockData> originalBlocks = new HashMap<>();

        int[][] squareOffsets = {
                {-1, -1}, {0, -1}, {1, -1},
                {-1, 0},           {1, 0},
                {-1, 1},  {0, 1},  {1, 1}
        };

        List<Location> cageLocations = new ArrayList<>();

        for (int[] offset : squareOffsets) {
            Location blockLoc = center.clone().add(offset[0], 0, offset[1]);
            // Y is floored to the block level, so keys and restores line up with whole blocks.
            blockLoc.setY(blockLoc.getBlockY());
            cageLocations.add(blockLoc);
        }

        for (int[] offset : squareOffsets) {
            Location blockLoc = center.clone().add(offset[0], 3, offset[1]);
            blockLoc.setY(blockLoc.getBlockY());
            cageLocations.add(blockLoc);
        }

        int[][] fencePositions = {
                {-1, -1}, {1, -1}, {-1, 1}, {1, 1},
                {0, -1}, {1, 0}, {0, 1}, {-1, 0}
        };

        for (int[] pos : fencePositions) {
            for (int y = 1; y <= 2; y++) {
                Location fenceLoc = center.clone().add(pos[0], y, pos[1]);
                fenceLoc.setY(fenceLoc.getBlockY());
                cageLocations.add(fenceLoc);
            }
        }

        // Every position is checked before any block is placed, so a refusal on any one of them
        // leaves the world untouched.
        for (Location loc : cageLocations) {
            Material type = loc.getBlock().getType();

            if (isImportantBlock(type)) return null;

            if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                // Placement is refused when either the player check or the location check denies.
                if (!WorldGuardIntegration.canUseAbilities((target instanceof Player) ? (Player) target : null) ||
                        !WorldGuardIntegration.canUseAbilities(loc)) {
                    return null;
                }
            }
        }

        // The placement loops must walk the offset arrays in the same order as the collection
        // loops above, because blocks are taken from cageLocations by a running index: 8 floor,
        // then 8 roof, then 16 fence spots.
        int index = 0;

        for (int i = 0; i < squareOffsets.length; i++) {
            Location blockLoc = cageLocations.get(index++);
            // Each block's full data is recorded, so restoring keeps its orientation and state.
            originalBlocks.put(blockLoc.clone(), blockLoc.getBlock().getBlockData());
            blockLoc.getBlock().setType(Material.MOSS_BLOCK);
        }

        for (int i = 0; i < squareOffsets.length; i++) {
            Location blockLoc = cageLocations.get(index++);
            originalBlocks.put(blockLoc.clone(), blockLoc.getBlock().getBlockData());
            blockLoc.getBlock().setType(Material.MOSS_BLOCK);
        }

        for (int i = 0; i < fencePositions.length; i++) {
            for (int y = 1; y <= 2; y++) {
                Location blockLoc = cageLocations.get(index++);
                originalBlocks.put(blockLoc.clone(), blockLoc.getBlock().getBlockData());
                blockLoc.getBlock().setType(Material.OAK_FENCE);
            }
        }

        data.activeCages.put(targetUUID, originalBlocks);
        return originalBlocks;
    }

    /**
     * Matches by substring of the material's enum name, so variants are covered too, e.g.
     * TRAPPED_CHEST and ENDER_CHEST contain CHEST, BLAST_FURNACE contains FURNACE, and
     * CHIPPED_ANVIL contains ANVIL. Air returns false at once.
     */
    private boolean isImportantBlock(Material type) {
        if (type.isAir()) return false;
        return type.name().contains("CHEST") ||
                type.name().contains("SHULKER") ||
                type.name().contains("BARREL") ||
                type.name().contains("SPAWNER") ||
                type.name().contains("FURNACE") ||
                type.name().contains("HOPPER") ||
                type.name().contains("DISPENSER") ||
                type.name().contains("DROPPER") ||
                type.name().contains("BEACON") ||
                type.name().contains("CONDUIT") ||
                type.name().contains("LECTERN") ||
                type.name().contains("ENCHANTING") ||
                type.name().contains("ANVIL") ||
                type.name().contains("BREWING") ||
                type == Material.BEDROCK ||
                type == Material.END_PORTAL_FRAME ||
                type == Material.END_PORTAL ||
                type == Material.NETHER_PORTAL;
    }

    /**
     * Same order as slam: cooldown check, then a tether check, then the cooldown stamp. A lone
     * target gets Wither for twice as long at amplifier 2 instead of 1.
     */
    private void activateToxin(Player player) {
        UUID playerUUID = player.getUniqueId();
        long now = System.currentTimeMillis();

        Long lastUsed = data.toxinCooldowns.get(playerUUID);
        if (lastUsed != null && (now - lastUsed) < data.TOXIN_COOLDOWN_MS) {
            long remaining = (data.TOXIN_COOLDOWN_MS - (now - lastUsed)) / 1000;
            player.sendMessage(ChatColor.RED + "Toxin on cooldown! (" + remaining + "s)");
            return;
        }

        Set<LivingEntity> tethered = data.tetheredEntities.get(playerUUID);
        if (tethered == null || tethered.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No tethered enemies!");
            return;
        }

        data.toxinCooldowns.put(playerUUID, now);
        Location playerLoc = player.getLocation();
        World world = player.getWorld();

        world.playSound(playerLoc, Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 1.3f, 0.7f);
        world.playSound(playerLoc, Sound.ENTITY_ELDER_GUARDIAN_CURSE, 0.8f, 1.5f);

        boolean singleTarget = tethered.size() == 1;
        int durationMultiplier = singleTarget ? 2 : 1;
        int amplifierBonus = singleTarget ? 1 : 0;

        for (LivingEntity target : tethered) {
            if (target.isValid() && !target.isDead()) {
                // The aim point is 60% of the target's height, taken at cast time.
                Location targetChest = target.getLocation().add(0, target.getHeight() * 0.6, 0);
                playToxicSphereTravel(player, target, targetChest, durationMultiplier, amplifierBonus);
            }
        }

        player.sendMessage(ChatColor.DARK_GREEN + "Toxin!");
    }

    /**
     * Moves a glowing sculk display in a straight line toward the aim point at 0.8 blocks per
     * tick, then applies Wither to the target wherever it stands on arrival. E.g. a distance of 6
     * takes ceil(7.5) = 8 ticks, and the sphere is last drawn at 7/8 of the way.
     */
    private void playToxicSphereTravel(Player user, LivingEntity target, Location targetChest, int durationMult, int ampBonus) {
        World world = user.getWorld();
        Location start = user.getLocation().add(0, 1.2, 0);

        BlockDisplay toxicSphere = world.spawn(start, BlockDisplay.class, bd -> {
            bd.setBlock(Material.SCULK.createBlockData());
            Transformation t = new Transformation(
                    new Vector3f(-0.4f, -0.4f, -0.4f),
                    new AxisAngle4f(0, 0, 0, 1),
                    new Vector3f(0.8f, 0.8f, 0.8f),
                    new AxisAngle4f(0, 0, 0, 1)
            );
            bd.setTransformation(t);
            bd.setGlowing(true);
            bd.setGlowColorOverride(Color.fromRGB(50, 120, 50));
        });

        Vector direction = targetChest.toVector().subtract(start.toVector());
        double distance = direction.length();
        direction.normalize();

        double speed = 0.8;
        int travelTicks = (int) Math.ceil(distance / speed);

        data.activeToxinTasks.put(user.getUniqueId(), new BukkitRunnable() {
            int tick = 0;

            @Override
            public void run() {
                // The end branch also fires when the caster leaves the form or goes offline, and a
                // valid, living target still receives Wither then.
                if (tick >= travelTicks || !target.isValid() || !user.isOnline() ||
                        !data.transformedPlayers.contains(user.getUniqueId())) {

                    toxicSphere.remove();

                    if (target.isValid() && !target.isDead()) {
                        target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER,
                                data.TOXIN_WITHER_DURATION_TICKS * durationMult, 1 + ampBonus, false, true, true));

                        Location impactLoc = target.getLocation().add(0, 1, 0);
                        world.spawnParticle(Particle.WITCH, impactLoc, 40, 0.6, 0.6, 0.6, 0.1);
                        world.spawnParticle(Particle.SCULK_CHARGE_POP, impactLoc, 20, 0.5, 0.5, 0.5, 0.05);
                        world.spawnParticle(Particle.EXPLOSION, impactLoc, 2, 0.3, 0.3, 0.3, 0);
                        world.playSound(impactLoc, Sound.ENTITY_SPLASH_POTION_BREAK, 1.0f, 0.5f);
                        world.playSound(impactLoc, Sound.ENTITY_WITHER_HURT, 0.6f, 1.5f);
                    }

                    data.activeToxinTasks.remove(user.getUniqueId());
                    cancel();
                    return;
                }

                double progress = (double) tick / travelTicks;
                Location sphereLoc = start.clone().add(direction.clone().multiply(progress * distance));

                toxicSphere.teleport(sphereLoc);

                // Yaw turns 20 degrees per tick while six witch particles circle the sphere at 0.6
                // blocks, shifting 0.5 radians per tick.
                float rotation = tick * 20;
                toxicSphere.setRotation(rotation, 0);

                for (int i = 0; i < 6; i++) {
                    double angle = 2 * Math.PI * i / 6 + tick * 0.5;
                    double x = Math.cos(angle) * 0.6;
                    double z = Math.sin(angle) * 0.6;
                    Location trailLoc = sphereLoc.clone().add(x, 0, z);

                    world.spawnParticle(Particle.WITCH, trailLoc, 1, 0.05, 0.05, 0.05, 0);
                }

                world.spawnParticle(Particle.FALLING_SPORE_BLOSSOM, sphereLoc, 2, 0.2, 0.2, 0.2, 0);
                world.spawnParticle(Particle.SCULK_SOUL, sphereLoc, 1, 0.1, 0.1, 0.1, 0.01);

                tick++;
            }
        }.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Scans every caster's tether set, so a player held by anyone counts as tethered.
     */
    private boolean isPlayerTethered(Player player) {
        for (Set<LivingEntity> tetheredSet : data.tetheredEntities.values()) {
            if (tetheredSet.contains(player)) return true;
        }
        return false;
    }

    /**
     * Checks once per second (20 ticks), so the form can end up to about a second after the stored
     * end time. Removing the ultEndTimes entry also ends the form at the next check.
     */
    private void startUltTimer(Player player) {
        UUID playerUUID = player.getUniqueId();
        // E.g. DURATION_SECONDS 30 gives an end time 30000 ms after the current time.
        long endTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(data.DURATION_SECONDS);
        data.ultEndTimes.put(playerUUID, endTime);

        BukkitTask timerTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline() || !data.ultEndTimes.containsKey(playerUUID)) {
                    revertFromWildForm(player, true);
                    cancel();
                    return;
                }

                long end = data.ultEndTimes.getOrDefault(playerUUID, 0L);
                if (System.currentTimeMillis() > end) {
                    revertFromWildForm(player, true);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);

        data.ultTimers.put(playerUUID, timerTask);
    }

    /**
     * Undoes world changes tied to this id in three steps. First, for each player this caster
     * tethered, it restores their cage and flight. Next it restores any cage built around this
     * player by another caster. Last it hands the id to data.cleanup and removes the vine
     * displays.
     */
    public void cleanupPlayer(UUID playerUUID) {
        Set<LivingEntity> tethered = data.tetheredEntities.get(playerUUID);
        if (tethered != null) {
            for (LivingEntity target : tethered) {
                Map<Location, BlockData> blocks = data.activeCages.remove(target.getUniqueId());
                if (blocks != null) {
                    for (Map.Entry<Location, BlockData> entry : blocks.entrySet()) {
                        entry.getKey().getBlock().setBlockData(entry.getValue());
                    }
                }
                // Flight is turned off only for targets the trap gave it to.
                Boolean couldFly = data.trappedFlight.remove(target.getUniqueId());
                // Boolean.FALSE.equals also returns false for null, so a target that was never
                // trapped keeps its flight setting.
                if (target instanceof Player && target.isValid() && Boolean.FALSE.equals(couldFly)) {
                    ((Player) target).setAllowFlight(false);
                    ((Player) target).setFlying(false);
                }
            }
        }

        // Cages are keyed by the trapped player's id, so this restores a cage around this player
        // even though a different caster built it.
        Map<Location, BlockData> ownCageBlocks = data.activeCages.remove(playerUUID);
        if (ownCageBlocks != null) {
            for (Map.Entry<Location, BlockData> entry : ownCageBlocks.entrySet()) {
                entry.getKey().getBlock().setBlockData(entry.getValue());
            }
        }

        data.cleanup(playerUUID);
        clearVineDisplays(playerUUID);
    }

    /**
     * Iterates over a copy, so the revert and cleanup calls can change transformedPlayers during
     * the loop. Offline players cannot have their attributes reset, so they only get
     * cleanupPlayer.
     */
    public void cleanup() {
        for (UUID uuid : new HashSet<>(data.transformedPlayers)) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) revertFromWildForm(player, false);
            else cleanupPlayer(uuid);
        }
    }
}
