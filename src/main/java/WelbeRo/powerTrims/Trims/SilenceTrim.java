/*
 * Silence trim. wardensRoar blinds and slows enemies around the caster and records, for each
 * target, a time until which onPearlThrow cancels their ender-pearl launches. The class also
 * drives the Silence ultimate: a timer made in the constructor calls silenceUlt.onTick for every
 * online player each ten ticks. onUltimateKey hands activation to silenceUlt when a sneaking
 * player in fully upgraded Silence armour selects hotbar slot 0. cleanup stops that timer and
 * forgets all pearl blocks.
 */
package WelbeRo.powerTrims.Trims;

import WelbeRo.powerTrims.Logic.AbilityManager;
import WelbeRo.powerTrims.Logic.ArmourChecking;
import WelbeRo.powerTrims.Logic.Messaging;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.Logic.PlayerSettingsManager;
import WelbeRo.powerTrims.Logic.TrimCooldownManager;
import WelbeRo.powerTrims.config.ConfigManager;
import WelbeRo.powerTrims.ultimates.silenceult.SilenceUlt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Silence: Warden's Roar blinds and slows enemies around the caster and keeps their ender pearls
 * unusable meanwhile. Sneak + hotbar key 1 in upgraded armour starts the Silence ultimate.
 */
public class SilenceTrim extends AbstractTrim {

    private final SilenceUlt silenceUlt;
    private final NamespacedKey upgradeKey;
    /** Wall-clock time until which each roared-at player's pearls are refused. */
    private final Map<UUID, Long> pearlsBlockedUntil = new HashMap<>();
    /**
     * Kept so that cleanup can cancel the repeating onTick timer.
     */
    private final BukkitTask ultTickTask;

    public SilenceTrim(JavaPlugin plugin, TrimCooldownManager cooldownManager, PersistentTrustManager trustManager,
            ConfigManager configManager, AbilityManager abilityManager, PlayerSettingsManager playerSettingsManager,
            SilenceUlt silenceUlt, NamespacedKey upgradeKey) {
        super(plugin, cooldownManager, trustManager, configManager, abilityManager, playerSettingsManager);
        this.silenceUlt = silenceUlt;
        this.upgradeKey = upgradeKey;
        // The ability manager runs this method when a Silence primary is activated.
        abilityManager.registerPrimaryAbility(TrimPattern.SILENCE, this::wardensRoar);
        // The Warden form ends through onTick, so it runs for every online player.
        this.ultTickTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> Bukkit.getOnlinePlayers().forEach(silenceUlt::onTick), 10L, 10L);
    }

    @Override
    public TrimPattern getTrimPattern() {
        return TrimPattern.SILENCE;
    }

    @Override
    public String getTrimName() {
        return "Silence";
    }

    @Override
    public void registerDefaults(FileConfiguration config) {
        // addDefault only fills keys missing from config.yml.
        config.addDefault("silence.primary.radius", 10.0);
        config.addDefault("silence.primary.potion_duration_ticks", 100);
        // In milliseconds: 30000 is 30 seconds.
        config.addDefault("silence.primary.cooldown", 30000L);
    }

    private void wardensRoar(Player player) {
        // When canActivate refuses, no effects are applied and no cooldown is set.
        if (!canActivate(player)) return;
        double radius = configManager.getDouble("silence.primary.radius");
        int duration = configManager.getInt("silence.primary.potion_duration_ticks");

        for (LivingEntity target : trustManager.enemiesAround(player, radius)) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, duration, 0));
            // Amplifier 1 is Slowness II, while the blindness uses amplifier 0.
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 1));
            // Converts ticks to milliseconds at 50 ms per tick, so the default 100 ticks blocks
            // pearls for 5000 ms. A second roar overwrites the entry rather than adding to it.
            // Mobs get entries too, but only player shooters are checked.
            pearlsBlockedUntil.put(target.getUniqueId(), System.currentTimeMillis() + duration * 50L);
        }
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WARDEN_ROAR, 2.0f, 1.0f);
        player.getWorld().spawnParticle(Particle.SONIC_BOOM, player.getLocation().add(0, 1, 0), 1);
        Messaging.sendTrimMessage(player, getTrimName(), ChatColor.DARK_AQUA, "Warden's Roar!");
        cooldownManager.setCooldown(player, getTrimPattern(), configManager.getLong("silence.primary.cooldown"));
    }

    @EventHandler
    public void onPearlThrow(ProjectileLaunchEvent event) {
        // Only ender pearls thrown by players are considered; other projectiles and non-player
        // shooters pass through.
        if (!(event.getEntity() instanceof EnderPearl pearl) || !(pearl.getShooter() instanceof Player player)) return;
        Long until = pearlsBlockedUntil.get(player.getUniqueId());
        // Expired entries stay in the map but stop blocking, because the stored time is compared
        // with the current time.
        if (until != null && until > System.currentTimeMillis()) {
            event.setCancelled(true);
            Messaging.sendError(player, "The Warden's Roar keeps your ender pearls silent!");
        }
    }

    @EventHandler
    public void onUltimateKey(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // The && chain evaluates tryActivateUltimate last, so the ultimate is attempted only when
        // every other condition holds. Slot 0 is the first hotbar key.
        if (player.isSneaking() && event.getNewSlot() == 0 && configManager.isAbilityEnabled("silence")
                && ArmourChecking.hasFullUpgradedArmor(player, TrimPattern.SILENCE, upgradeKey)
                && silenceUlt.tryActivateUltimate(player)) {
            // Cancelling keeps the previously held slot when the ultimate fires; otherwise the
            // slot switch goes through normally.
            event.setCancelled(true);
        }
    }

    @Override
    public void cleanup() {
        // Stops the ultimate's tick timer and drops every pearl block.
        ultTickTask.cancel();
        pearlsBlockedUntil.clear();
    }
}
