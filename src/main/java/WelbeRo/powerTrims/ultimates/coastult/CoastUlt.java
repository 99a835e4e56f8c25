/*
 * Runs the Coast trim ultimate as a Bukkit listener. Hits taken or dealt by a player in full
 * upgraded Coast armour fill a charge, and sneaking onto hotbar slot index 1 at full charge starts
 * a timed transformation. While transformed, sneak-switching to slots 6 and 7 fires a trident
 * strike and a channelled beam, and the swap-hands key dashes. All per-player state (charge,
 * transformed set, revert timers, cooldowns, beam tasks) lives in one CoastUltData, which
 * CoastUltAnimations also reads. Reverting an online player happens on timer expiry, quit, death
 * or cleanupPlayer, and each of these goes through revertUltimate.
 */
package WelbeRo.powerTrims.ultimates.coastult;

import WelbeRo.powerTrims.Logic.AntiCheatBypass;
import WelbeRo.powerTrims.Logic.ArmourChecking;
import WelbeRo.powerTrims.Logic.Messaging;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.config.ConfigManager;
import WelbeRo.powerTrims.integrations.WorldGuardIntegration;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class CoastUlt implements Listener {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final PersistentTrustManager trustManager;
    /**
     * Built once here and handed to the animations too, so reloadConfig updates this same object
     * instead of replacing it.
     */
    private final CoastUltData data;
    private final NamespacedKey upgradeKey;
    private final CoastUltAnimations animations;

    public CoastUlt(JavaPlugin plugin, ConfigManager configManager, PersistentTrustManager trustManager, NamespacedKey upgradeKey) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.trustManager = trustManager;
        this.data = new CoastUltData(configManager);
        this.upgradeKey = upgradeKey;
        this.animations = new CoastUltAnimations(plugin, data);
    }

    public void reloadConfig(ConfigManager configManager)
    {
        data.reloadConfig(configManager);
    }

    // --- CHARGING ---
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // The victim and the attacker are checked separately, so a Coast wearer hitting another
        // Coast wearer charges both. MONITOR with ignoreCancelled means only hits that went
        // through add charge.
        if (event.getEntity() instanceof Player player && ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.COAST, upgradeKey)) {
            addCharge(player, data.CHARGE_PER_HIT_TAKEN);
        }

        Player damagerPlayer = null;
        if (event.getDamager() instanceof Player p) {
            damagerPlayer = p;
        } else if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) {
            damagerPlayer = p;
        }

        if (damagerPlayer != null && ArmourChecking.hasFullUpgradedArmor(damagerPlayer, TrimPattern.COAST, upgradeKey)) {
            addCharge(damagerPlayer, data.CHARGE_PER_HIT_DEALT);
        }
    }

    public void addCharge(Player player, double amount) {
        // Charge is frozen while transformed. Otherwise the sum is clamped, e.g. 95 + 10 with a
        // MAX_CHARGE of 100 stores 100.
        if (data.transformedPlayers.contains(player.getUniqueId())) return;
        double currentCharge = data.charge.getOrDefault(player.getUniqueId(), 0.0);
        double newCharge = Math.min(data.MAX_CHARGE, currentCharge + amount);
        data.charge.put(player.getUniqueId(), newCharge);
    }

    // --- TRANSFORMATION ---
    public void cleanupPlayer(UUID playerId) {
        // A null id means every transformed player. Online players go through revertUltimate,
        // offline ones only have their stored data dropped, and the set is emptied afterwards.
        if (playerId == null) {
            for (UUID uuid : data.transformedPlayers) {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) revertUltimate(p); else data.cleanup(uuid);
            }
            data.transformedPlayers.clear();
        } else {
            Player p = Bukkit.getPlayer(playerId);
            if (p != null) revertUltimate(p); else data.cleanup(playerId);
        }
    }

    @EventHandler
    public void onSlotChange(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // Slot changes count only while sneaking. Slot index 1 is the second hotbar key, which
        // matches the "Shift+2" hint in the action bar.
        if (!player.isSneaking()) return;

        int newSlot = event.getNewSlot();
        // Read before activation, so the key press that starts the ult cannot also fire the slot 6
        // or 7 abilities in the same event.
        boolean isTransformed = data.transformedPlayers.contains(player.getUniqueId());

        // Trigger Ult
        if (newSlot == 1 && !isTransformed) {
            if (tryActivateUltimate(player)) {
                // The slot change is cancelled only when the ult actually started; a failed
                // attempt lets the held slot change normally.
                event.setCancelled(true);
            }
        }

        // Trident and beam abilities
        if (isTransformed) {
            switch (newSlot) {
                case 6 -> { event.setCancelled(true); activateTrident(player); }
                case 7 -> { event.setCancelled(true); activateBeam(player); }
            }
        }
    }

    private boolean tryActivateUltimate(Player player) {
        // Checks run in order: ability toggle, armour, full charge, not already transformed, then
        // the WorldGuard region. Only a region refusal sends the player a message.
        if (!configManager.isAbilityEnabled("coast")) {
            return false;
        }
        if (!ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.COAST, upgradeKey)) return false;

        double currentCharge = data.charge.getOrDefault(player.getUniqueId(), 0.0);
        if (currentCharge < data.MAX_CHARGE) return false;
        if (data.transformedPlayers.contains(player.getUniqueId())) return false;

        if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            if (!WorldGuardIntegration.canUseAbilities(player)) {
                Messaging.sendError(player, "Cannot use ultimate in this region.");
                return false;
            }
        }

        activateUltimate(player);
        return true;
    }

    private void activateUltimate(Player player) {
        UUID playerId = player.getUniqueId();
        // The player is marked transformed at once, before the animation finishes, so charging
        // stops and the ability keys work during the animation. Stats and passive effects start
        // only in the callback.
        data.transformedPlayers.add(playerId);
        data.originalHealth.put(playerId, player.getHealth());

        animations.playTransformation(player, () -> {
            applyStats(player);
            startPassiveEffects(player);
            Messaging.sendTrimMessage(player, "Coast", ChatColor.DARK_AQUA, "** TIDAL DEITY FORM **");
        });

        // The revert timer starts now, so the animation time counts against the duration. For
        // example, DURATION_SECONDS of 30 schedules the revert 600 ticks later.
        data.ultTimers.put(playerId, new BukkitRunnable() {
            @Override public void run() { revertUltimate(player); }
        }.runTaskLater(plugin, data.DURATION_SECONDS * 20L));
    }

    private void applyStats(Player player) {
        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(data.MAX_HEALTH);
        // Max health is raised first, because setHealth rejects values above the current maximum.
        player.setHealth(data.MAX_HEALTH);
        try {
            // Any failure while setting SCALE is swallowed, so the health change still stands.
            player.getAttribute(Attribute.SCALE).setBaseValue(data.SCALE_MULTIPLIER);
        } catch (Throwable ignored) {}
    }

    private void revertUltimate(Player player) {
        UUID playerId = player.getUniqueId();
        // This guard makes repeated calls from the timer, quit, death or cleanup do nothing for a
        // player who is no longer transformed.
        if (!data.transformedPlayers.contains(playerId)) return;

        data.cleanup(playerId);
        // The max health base goes back to the fixed value 20.0.
        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(20.0);
        try {
            player.getAttribute(Attribute.SCALE).setBaseValue(1.0);
        } catch (Throwable ignored) {}

        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_CONDUIT_DEACTIVATE, 1.0f, 0.5f);
        Messaging.sendTrimMessage(player, "Coast", ChatColor.GRAY, "Tidal form dissipated.");
    }

    // --- PASSIVE EFFECTS ---
    private void startPassiveEffects(Player player) {
        new BukkitRunnable() {
            @Override public void run() {
                // The task ends itself once the player has reverted or is no longer valid. Effects
                // lasting 40 ticks, refreshed every 20 ticks, overlap so they never lapse between
                // runs.
                if (!data.transformedPlayers.contains(player.getUniqueId()) || !player.isValid()) {
                    cancel();
                    return;
                }
                player.addPotionEffect(new PotionEffect(PotionEffectType.CONDUIT_POWER, 40, 0, false, false, true));
                player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 40, 0, false, false, true));
                player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 40, 0, false, false, true));
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!data.transformedPlayers.contains(player.getUniqueId())) return;
        // The swap is cancelled only while transformed, so other players swap hands normally.
        event.setCancelled(true);
        activateDash(player);
    }

    // --- TRIDENT LOGIC ---
    private void activateTrident(Player player) {
        if (isOnCooldown(data.tridentCooldowns, player.getUniqueId())) {
            Messaging.sendError(player, "Trident on cooldown!");
            return;
        }

        // FluidCollisionMode.ALWAYS lets a water surface within 20 blocks serve as the strike
        // point. The target is the centre of the hit block's top face.
        RayTraceResult result = player.getWorld().rayTraceBlocks(player.getEyeLocation(), player.getEyeLocation().getDirection(), 20.0, FluidCollisionMode.ALWAYS);
        if (result != null && result.getHitBlock() != null) {
            Location targetLoc = result.getHitBlock().getLocation().add(0.5, 1.0, 0.5);
            // Damage lands in the animation callback, but the cooldown below is set straight away.
            animations.playGiantTrident(targetLoc, () -> {
                targetLoc.getWorld().getNearbyEntities(targetLoc, data.TRIDENT_RADIUS, data.TRIDENT_RADIUS, data.TRIDENT_RADIUS).forEach(entity -> {
                    if (entity instanceof LivingEntity target && !target.equals(player)) {

                        // Trusted players are not hit
                        if (target instanceof Player p) {
                            if (trustManager.isTrusted(player.getUniqueId(), p.getUniqueId())) {
                                return;
                            }
                        }

                        target.damage(data.TRIDENT_DAMAGE, player);
                        // setVelocity replaces the target's current motion instead of adding to
                        // it.
                        target.setVelocity(new Vector(0, 1.2, 0)); // Pop up
                    }
                });
            });
            setCooldown(data.tridentCooldowns, player.getUniqueId(), data.TRIDENT_COOLDOWN_TICKS);
        } else {
            Messaging.sendError(player, "Look at a block to strike!");
        }
    }

    private void activateBeam(Player player) {
        if (isOnCooldown(data.beamCooldowns, player.getUniqueId())) {
            Messaging.sendError(player, "Beam on cooldown!");
            return;
        }

        UUID playerId = player.getUniqueId();
        // A beam still channeling keeps going; pressing again does not start a second one.
        if (data.activeBeamTasks.containsKey(playerId)) return;
        // The first living entity other than the caster along the look direction, within
        // BEAM_RANGE, becomes the locked target for the whole channel.
        RayTraceResult trace = player.getWorld().rayTraceEntities(player.getEyeLocation(), player.getEyeLocation().getDirection(), data.BEAM_RANGE, e -> e instanceof LivingEntity && !e.equals(player));
        if (trace == null || trace.getHitEntity() == null) {
            Messaging.sendError(player, "No target in range!");
            return;
        }

        LivingEntity target = (LivingEntity) trace.getHitEntity();
        // Only one task per player is stored.
        data.activeBeamTasks.put(playerId, new BukkitRunnable() {
            int ticks = 0;
            @Override public void run() {
                // Releasing sneak, the target dying, or either side becoming invalid ends the beam
                // through cancelBeam, which also starts the cooldown.
                if (!player.isValid() || !target.isValid() || target.isDead() || !player.isSneaking()) {
                    cancelBeam("Channeling stopped."); return;
                }

                // AIM & STABILITY CHECK
                Vector toTarget = target.getEyeLocation().toVector().subtract(player.getEyeLocation().toVector()).normalize();
                // This is the angle in degrees between where the caster looks and the line from
                // eye to target eye. Anything above BEAM_ANGLE_TOLERANCE breaks the beam.
                double angle = Math.toDegrees(player.getEyeLocation().getDirection().angle(toTarget));

                if (angle > data.BEAM_ANGLE_TOLERANCE) {
                    cancelBeam("Target lost! Keep aim steady!"); return;
                }

                // LINE OF SIGHT
                if (ticks % 4 == 0) {
                    // Blocks are rechecked only every 4th tick. A block hit closer than the
                    // target's feet counts as blocking the view.
                    RayTraceResult sight = player.getWorld().rayTraceBlocks(player.getEyeLocation(), toTarget, data.BEAM_RANGE, FluidCollisionMode.NEVER);
                    if (sight != null && sight.getHitBlock() != null && sight.getHitBlock().getLocation().distance(player.getEyeLocation()) < target.getLocation().distance(player.getEyeLocation())) {
                        cancelBeam("Line of sight broken!"); return;
                    }
                }

                // Slowness lasting 5 ticks is reapplied every tick, so the caster stays slowed for
                // exactly as long as they channel.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 5, 2, false, false, false));
                animations.playBeamEffect(player.getEyeLocation().add(0, -0.2, 0), target.getEyeLocation());

                if (ticks >= data.BEAM_CHARGE_UP_TICKS) {
                    // Damage starts at 2.0 and grows by 0.5 per tick after charge-up, capped at
                    // BEAM_MAX_DAMAGE. For example, 6 ticks past charge-up deals 2.0 + 6 * 0.5 =
                    // 5.0 on that tick.
                    double damage = Math.min(data.BEAM_MAX_DAMAGE, 2.0 + (ticks - data.BEAM_CHARGE_UP_TICKS) * 0.5);
                    target.damage(damage, player);
                } else {
                    // Ambient sound during charge-up
                    player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BEACON_AMBIENT, 0.5f, 2.0f);
                }

                ticks++;
                // Runs with ticks 0 to 100 take place, so an uninterrupted beam lasts 101 ticks.
                if (ticks > 100) cancelBeam("Channeling finished.");
            }
            private void cancelBeam(String reason) {
                Messaging.sendTrimMessage(player, "Coast", ChatColor.RED, reason);
                data.activeBeamTasks.remove(playerId);
                // The beam cooldown starts when the beam ends, whatever the reason. Removing the
                // map entry is what lets a new beam start later.
                setCooldown(data.beamCooldowns, playerId, data.BEAM_COOLDOWN_TICKS);
                cancel();
            }
        }.runTaskTimer(plugin, 0L, 1L));
    }

    private void activateDash(Player player) {
        if (isOnCooldown(data.dashCooldowns, player.getUniqueId())) {
            Messaging.sendError(player, "Dash on cooldown!");
            return;
        }

        AntiCheatBypass.grantTemporaryFlight(plugin, player, 20);
        // The launch is the look direction scaled to DASH_VELOCITY, so looking up sends the player
        // upward.
        Vector dir = player.getEyeLocation().getDirection().normalize().multiply(data.DASH_VELOCITY);
        player.setVelocity(dir);
        player.getWorld().playSound(player.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_3, 1f, 1f);

        // Each entity is damaged at most once per dash, even though the area is scanned every
        // tick.
        Set<UUID> hitEntities = new HashSet<>();
        new BukkitRunnable() {
            int ticks = 0;
            boolean leftGround = false;
            @Override public void run() {
                // The counter is read and then incremented, so the dash checks for hits about 11
                // times at most. It stops early once the player lands after leaving the ground.
                if (!player.isOnGround()) leftGround = true;
                if (ticks++ > 10 || leftGround && player.isOnGround()) { cancel(); return; }
                player.getWorld().spawnParticle(Particle.SPLASH, player.getLocation(), 10, 0.5, 0.5, 0.5, 0.1);
                player.getNearbyEntities(1.5, 1.5, 1.5).forEach(e -> {
                    if (e instanceof LivingEntity target && !e.equals(player)) {
                        if (hitEntities.contains(target.getUniqueId())) return;

                        // EXCLUSION LOGIC: Check if target is a trusted player
                        if (target instanceof Player p) {
                            if (trustManager.isTrusted(player.getUniqueId(), p.getUniqueId())) {
                                return; // Player is Whitelisted - Immune to Dash
                            }
                        }

                        target.damage(data.DASH_DAMAGE, player);
                        hitEntities.add(target.getUniqueId());
                    }
                });
            }
        }.runTaskTimer(plugin, 0L, 1L);
        // The cooldown starts when the dash starts, whatever happens during the hit checks.
        setCooldown(data.dashCooldowns, player.getUniqueId(), data.DASH_COOLDOWN_TICKS);
    }

    // --- UTILS & EVENTS ---
    private boolean isOnCooldown(Map<UUID, Long> map, UUID playerId) { return map.containsKey(playerId) && map.get(playerId) > System.currentTimeMillis(); }
    /**
     * Cooldown maps store an expiry time in epoch milliseconds, counting 50 ms per tick. For
     * example, 100 ticks stores now + 5000, and isOnCooldown is true until that moment.
     */
    private void setCooldown(Map<UUID, Long> map, UUID playerId, int ticks) { map.put(playerId, System.currentTimeMillis() + (ticks * 50L)); }
    /**
     * Quitting or dying reverts at once, restoring max health and scale; players who are not
     * transformed pass through revertUltimate's guard unchanged.
     */
    @EventHandler public void onQuit(PlayerQuitEvent event) { revertUltimate(event.getPlayer()); }
    @EventHandler public void onDeath(PlayerDeathEvent event) { revertUltimate(event.getEntity()); }

    public String getUltimateActionbarString(Player player) {
        UUID playerUUID = player.getUniqueId();
        if (data.transformedPlayers.contains(playerUUID)) {
            long now = System.currentTimeMillis();
            long ultEndTime = 0;
            String durationStr = ChatColor.AQUA + "Deity Form: " + ChatColor.DARK_AQUA + "ACTIVE";

            // Each map value is the stored expiry, which getCooldownString compares with now.
            String tridentStr = getCooldownString("Tidal Harbinger", data.TRIDENT_COOLDOWN_TICKS * 50L, data.tridentCooldowns.get(playerUUID), now);
            String beamStr = getCooldownString("Abyssal Gaze", data.BEAM_COOLDOWN_TICKS * 50L, data.beamCooldowns.get(playerUUID), now);
            String dashStr = getCooldownString("Riptide Surge", data.DASH_COOLDOWN_TICKS * 50L, data.dashCooldowns.get(playerUUID), now);
            return durationStr + ChatColor.DARK_GRAY + " | " + tridentStr + ChatColor.DARK_GRAY + " | " + beamStr + ChatColor.DARK_GRAY + " | " + dashStr;

        }
        else if (ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.COAST, upgradeKey)) {
            double currentCharge = data.charge.getOrDefault(playerUUID, 0.0);
            if (currentCharge >= data.MAX_CHARGE)
            {
                return ChatColor.AQUA + "Ult Ready " + ChatColor.GRAY + "(Shift+2)";
            }
            else
            {
                // The percentage is cut off rather than rounded, e.g. 37.5 of 50 shows 75%, and
                // 49.9 of 50 shows 99%.
                int chargePercent = (int) ((currentCharge / data.MAX_CHARGE) * 100);
                return ChatColor.DARK_AQUA + "Tidal Charge: " + ChatColor.AQUA + chargePercent + "%";
            }
        }
        // An empty string is returned when the player is neither transformed nor wearing full
        // upgraded Coast armour.
        return "";
    }

    private String getCooldownString(String abilityName, long cooldownMillis, Long lastUsed, long now) {
        // The value passed as lastUsed is the expiry time, so time remains while now is before it.
        // The remaining time prints with one decimal, e.g. 2300 ms left shows "2.3s".
        if (lastUsed != null && now < lastUsed) {
            long cooldownLeft = lastUsed - now;
            return ChatColor.YELLOW + abilityName + ": " + ChatColor.RED + String.format("%.1f", cooldownLeft / 1000.0) + "s";
        }
        return ChatColor.GREEN + abilityName + ": READY";
    }
}
