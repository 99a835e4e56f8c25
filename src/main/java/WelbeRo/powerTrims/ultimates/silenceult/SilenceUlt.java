/*
 * Runs the Silence ultimate as an event listener. Hits dealt or taken by players in fully upgraded
 * silence-trimmed armour build rage, and full rage in a permitted region starts the
 * transformation. Afterwards the player is disguised as a Warden with boosted attributes for a set
 * time. All state lives in the shared SilenceUltData: transformingPlayers marks the animation
 * phase and wardenEndTimes the active form, while Warden form itself is detected through the
 * disguise. In that form, sneaking while switching to hotbar slots 6 to 8 fires the attacks.
 * Expiry is checked only when onTick is called, and cleanupAll tears everything down.
 */
package WelbeRo.powerTrims.ultimates.silenceult;

import WelbeRo.powerTrims.Logic.ArmourChecking;
import WelbeRo.powerTrims.PowerTrimss;
import WelbeRo.powerTrims.config.ConfigManager;
import WelbeRo.powerTrims.integrations.WorldGuardIntegration;

import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.scheduler.BukkitTask;

public class SilenceUlt implements Listener {

    private final PowerTrimss plugin;
    private final SilenceUltData data;
    private final SilenceTransformAnimations animations;
    private final SilenceUltAttacks attacks;
    private final NamespacedKey upgradeKey;
    private final ConfigManager configManager;

    public SilenceUlt(PowerTrimss plugin, NamespacedKey upgradeKey, SilenceUltData data, ConfigManager configManager) {
        this.plugin = plugin;
        this.upgradeKey = upgradeKey;
        this.data = data;
        this.configManager = configManager;

        this.animations = new SilenceTransformAnimations(plugin, data);
        this.attacks = new SilenceUltAttacks(plugin, data);
    }

    public void reloadConfig(ConfigManager configManager) {
        data.reloadConfig(configManager);
    }

    @EventHandler
    public void onHotbarChange(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // Only slot changes made while sneaking are treated as attack inputs.
        if (!player.isSneaking()) {
            return;
        }

        int newSlot = event.getNewSlot();
        boolean isWarden = DisguiseAPI.isDisguised(player) && DisguiseAPI.getDisguise(player).getType() == DisguiseType.WARDEN;
        if (isWarden) {
            // Slots are zero-based, so 6 to 8 are the last three hotbar slots; cancelling keeps
            // the held item unchanged, while other slots switch normally.
            switch (newSlot) {
                case 6: event.setCancelled(true); attacks.tryUseSonicBoom(player); break;
                case 7: event.setCancelled(true); attacks.tryUseDeepDarkGrasp(player); break;
                case 8: event.setCancelled(true); attacks.tryUseObliteratingLeap(player); break;
            }
        }
    }
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Players in Warden form get a full revert without effects, restoring attributes and
        // sculk; others only get their stored state cleared.
        if (data.wardenEndTimes.containsKey(player.getUniqueId())) revertTransformation(player, false);
        else cleanupPlayer(player.getUniqueId());
    }

    /**
     * MONITOR with ignoreCancelled means rage only counts hits that no other handler cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // The victim and damager checks are independent, so a hit between two qualifying players
        // gives rage to both.
        if (event.getEntity() instanceof Player player && ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.SILENCE, upgradeKey)) {
            addRage(player, data.RAGE_PER_HIT_TAKEN);
        }
        Player damagerPlayer = null;
        if (event.getDamager() instanceof Player p) {
            damagerPlayer = p;
        } else if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) {
            damagerPlayer = p;
        }
        if (damagerPlayer != null && ArmourChecking.hasFullUpgradedArmor(damagerPlayer, TrimPattern.SILENCE, upgradeKey)) {
            addRage(damagerPlayer, data.RAGE_PER_HIT_DEALT);
        }
    }

    public void addRage(Player player, double amount) {
        boolean isWarden = DisguiseAPI.isDisguised(player) && DisguiseAPI.getDisguise(player).getType() == DisguiseType.WARDEN;
        // Rage does not build during the animation or in Warden form.
        if (isWarden || data.transformingPlayers.contains(player.getUniqueId())) return;
        
        double currentRage = data.rage.getOrDefault(player.getUniqueId(), 0.0);
        // Capped at the maximum: with MAX_RAGE 100, rage 95 plus 10 becomes 100.
        double newRage = Math.min(data.MAX_RAGE, currentRage + amount);
        data.rage.put(player.getUniqueId(), newRage);
    }

    public boolean tryActivateUltimate(Player player) {
        boolean isWarden = DisguiseAPI.isDisguised(player) && DisguiseAPI.getDisguise(player).getType() == DisguiseType.WARDEN;
        if (isWarden || data.transformingPlayers.contains(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You are already in Warden form!");
            return false;
        }
        
        double currentRage = data.rage.getOrDefault(player.getUniqueId(), 0.0);
        if (currentRage >= data.MAX_RAGE) {
            if (WorldGuardIntegration.canUseAbilities(player)) {
                startTransformation(player);
                return true;
            } else {
                player.sendMessage(ChatColor.RED + "You cannot use ultimates in this area!");
                return false;
            }
        } else {
            // Values are truncated for display, so rage 42.7 shows as 42/100.
            player.sendMessage(ChatColor.RED + "You need full rage to activate Silence Ultimate! (" + (int) currentRage + "/" + (int) data.MAX_RAGE + ")");
            return false;
        }
    }

    private void startTransformation(Player player) {
        // Rage is zeroed and the transforming flag set before the animation starts; the flag is
        // what keeps the animation tasks running.
        data.rage.put(player.getUniqueId(), 0.0);
        data.transformingPlayers.add(player.getUniqueId());
        // applyWardenForm runs only if the animation reaches its end.
        animations.playTransformationAnimation(player, () -> applyWardenForm(player));
    }

    private void applyWardenForm(Player player) {
        MobDisguise wardenDisguise = new MobDisguise(DisguiseType.WARDEN);
        DisguiseAPI.disguiseToAll(player, wardenDisguise);

        // Increase max health based on config level (4 health points per level)
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            // For example, level 2 adds 8 to base max health, and health is then filled to the new
            // maximum.
            maxHealth.setBaseValue(maxHealth.getBaseValue() + (data.WARDEN_HEALTH_BOOST_LEVEL * 4.0));
            player.setHealth(maxHealth.getValue());
        }

        // Increase melee damage based on config level (4 damage per level)
        AttributeInstance attackDamage = player.getAttribute(Attribute.ATTACK_DAMAGE);
        if (attackDamage != null) {
            attackDamage.setBaseValue(attackDamage.getBaseValue() + (data.WARDEN_STRENGTH_LEVEL * 4.0));
        }

        player.sendMessage(ChatColor.DARK_AQUA + "§lYOU HAVE BECOME THE WARDEN");
        player.playSound(player.getLocation(), Sound.ENTITY_WARDEN_ROAR, 2.0f, 1.0f);
        // The end time is recorded last; its presence is what onQuit, onTick and cleanupAll treat
        // as being in Warden form.
        data.wardenEndTimes.put(player.getUniqueId(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(data.WARDEN_DURATION_SECONDS));
    }

    private void revertTransformation(Player player, boolean playEffects) {
        UUID uuid = player.getUniqueId();
        DisguiseAPI.undisguiseToAll(player);

        // Reset health and strength to default values
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        // Base values are set outright to 20 and 1 rather than reduced by the boost amounts.
        if (maxHealth != null) maxHealth.setBaseValue(20.0);
        AttributeInstance attackDamage = player.getAttribute(Attribute.ATTACK_DAMAGE);
        if (attackDamage != null) attackDamage.setBaseValue(1.0);

        if (playEffects) {
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WARDEN_DEATH, 1.5f, 1.0f);
            player.sendMessage(ChatColor.GRAY + "Your Warden form has faded...");
        }
        animations.revertSculk(uuid);
        cleanupPlayer(uuid);
    }

    public void onTick(Player player) {
        UUID uuid = player.getUniqueId();
        // Expiry compares wall-clock milliseconds against the stored end time.
        if (data.wardenEndTimes.containsKey(uuid) && System.currentTimeMillis() >= data.wardenEndTimes.get(uuid)) {
            revertTransformation(player, true);
        }
    }

    public String getUltimateActionbarString(Player player) {
        UUID playerUUID = player.getUniqueId();
        boolean isWarden = DisguiseAPI.isDisguised(player) && DisguiseAPI.getDisguise(player).getType() == DisguiseType.WARDEN;
        String abilityName = "Silence Ultimate";

        if (isWarden) {
            Long endTime = data.wardenEndTimes.get(playerUUID);
            // Integer division truncates, so 4.9 seconds left shows as 4s, and a past end time is
            // clamped to 0.
            long timeLeft = (endTime != null) ? (endTime - System.currentTimeMillis()) / 1000 : 0;
            return ChatColor.DARK_AQUA + abilityName + ": " + Math.max(0, timeLeft) + "s";
        }

        if (data.transformingPlayers.contains(playerUUID)) {
            return ChatColor.AQUA + "Transforming...";
        }

        double rageValue = data.rage.getOrDefault(playerUUID, 0.0);
        if (rageValue >= data.MAX_RAGE) {
            return ChatColor.GREEN + "Ult Ready " + ChatColor.GRAY + "(Shift+1)";
        } else {
            // For example, rage 37.5 out of 50 shows as 75%.
            int percent = (int) ((rageValue / data.MAX_RAGE) * 100);
            return ChatColor.RED + abilityName + ": " + percent + "% Rage";
        }
    }

    public void cleanupPlayer(UUID playerUUID) {
        // Player weather is reset while transforming or in Warden form, so the rain ends with the
        // form (revertTransformation cleans up before the end time is dropped).
        if (data.transformingPlayers.contains(playerUUID) || data.wardenEndTimes.containsKey(playerUUID)) {
            // Bukkit.getPlayer returns null for offline players, so weather is only reset for
            // players still online.
            Player p = Bukkit.getPlayer(playerUUID);
            if (p != null && data.ENABLE_WEATHER_EFFECT) {
                p.resetPlayerWeather();
            }
        }
        data.cleanup(playerUUID);
    }

    public void cleanupAll() {
        // Iterating over copies keeps the loops unaffected if the cleanup calls remove entries.
        for (UUID uuid : new HashSet<>(data.wardenEndTimes.keySet())) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                revertTransformation(player, false);
            } else {
                cleanupPlayer(uuid);
            }
        }
        for (UUID uuid : new HashSet<>(data.rage.keySet())) {
            cleanupPlayer(uuid);
        }
        for (UUID uuid : new HashSet<>(data.transformingPlayers)) {
            cleanupPlayer(uuid);
        }
        // Every stored task is cancelled first, then all maps and sets are emptied so no
        // per-player state survives.
        data.sculkTasks.values().forEach(BukkitTask::cancel);
        data.mainAnimationTasks.values().forEach(BukkitTask::cancel);
        data.activeBoomTasks.values().forEach(BukkitTask::cancel);
        data.activeGraspTasks.values().forEach(BukkitTask::cancel);
        data.activeLeapTasks.values().forEach(BukkitTask::cancel);
        data.activeSlamTasks.values().forEach(BukkitTask::cancel);
        data.wardenTimers.values().forEach(BukkitTask::cancel);

        data.sculkTasks.clear();
        data.mainAnimationTasks.clear();
        data.activeBoomTasks.clear();
        data.activeGraspTasks.clear();
        data.activeLeapTasks.clear();
        data.activeSlamTasks.clear();
        data.wardenTimers.clear();
        data.rage.clear();
        data.wardenBoomCooldowns.clear();
        data.deepDarkGraspCooldowns.clear();
        data.obliteratingLeapCooldowns.clear();
        data.wardenEndTimes.clear();
        data.leapingPlayers.clear();
        data.originalBlocks.clear();
        data.transformingPlayers.clear();
    }
}
