/*
 * Coast trim's primary ability. tidalPull, registered with the ability manager at construction,
 * gathers the enemies within the configured radius through the trust manager and throws them
 * toward the caster. After BURST_DELAY_TICKS it damages those same targets and weakens and slows
 * them. The cooldown is set at cast time, not when the burst lands.
 */
package WelbeRo.powerTrims.Trims;

import WelbeRo.powerTrims.Logic.AbilityManager;
import WelbeRo.powerTrims.Logic.Messaging;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.Logic.PlayerSettingsManager;
import WelbeRo.powerTrims.Logic.TrimCooldownManager;
import WelbeRo.powerTrims.config.ConfigManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Coast: Tidal Pull drags players and mobs around the caster in, then a water burst damages,
 * weakens and slows them.
 */
public class CoastTrim extends AbstractTrim {

    /** Ticks between the pull and the burst, time for the pulled to arrive. */
    private static final long BURST_DELAY_TICKS = 10L;

    public CoastTrim(JavaPlugin plugin, TrimCooldownManager cooldownManager, PersistentTrustManager trustManager,
            ConfigManager configManager, AbilityManager abilityManager, PlayerSettingsManager playerSettingsManager) {
        super(plugin, cooldownManager, trustManager, configManager, abilityManager, playerSettingsManager);
        // The ability manager runs this method when a Coast primary is activated.
        abilityManager.registerPrimaryAbility(TrimPattern.COAST, this::tidalPull);
    }

    @Override
    public TrimPattern getTrimPattern() {
        return TrimPattern.COAST;
    }

    @Override
    public String getTrimName() {
        return "Coast";
    }

    @Override
    public void registerDefaults(FileConfiguration config) {
        // addDefault only fills keys missing from config.yml; values set there take precedence.
        config.addDefault("coast.primary.water-burst-radius", 8.0);
        config.addDefault("coast.primary.water-burst-damage", 6.0);
        config.addDefault("coast.primary.debuff-duration-ticks", 100);
        // In milliseconds, because TrimCooldownManager adds it to the current wall-clock time, so
        // 25000 is 25 seconds.
        config.addDefault("coast.primary.water-burst-cooldown", 25000L);
    }

    private void tidalPull(Player player) {
        // When canActivate refuses, nothing is pulled and no cooldown is set.
        if (!canActivate(player)) return;
        double radius = configManager.getDouble("coast.primary.water-burst-radius");
        double damage = configManager.getDouble("coast.primary.water-burst-damage");
        int duration = configManager.getInt("coast.primary.debuff-duration-ticks");

        // This list is captured for the delayed burst, so only these targets are hit, even if
        // other entities walk in during the delay.
        List<LivingEntity> pulled = trustManager.enemiesAround(player, radius);
        for (LivingEntity target : pulled) {
            // Vector from target to caster, scaled by a quarter with its vertical part replaced by
            // 0.3. A target 8 blocks east gets a velocity of 2 blocks per tick west plus a small
            // hop, so farther targets fly faster.
            Vector pull = player.getLocation().toVector().subtract(target.getLocation().toVector());
            target.setVelocity(pull.multiply(0.25).setY(0.3));
        }
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1.5f, 1.0f);

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            for (LivingEntity target : pulled) {
                // Targets killed during the delay are skipped.
                if (target.isDead()) continue;
                // The damage is credited to the caster.
                target.damage(damage, player);
                target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, duration, 0));
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 0));
            }
            // The caster's position is read when the burst fires, not at cast. Splash particles
            // spread half the radius each way horizontally, centred a block above the caster.
            player.getWorld().spawnParticle(Particle.SPLASH, player.getLocation().add(0, 1, 0), 80, radius / 2, 1, radius / 2);
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_SPLASH_POTION_BREAK, 1.5f, 0.8f);
        }, BURST_DELAY_TICKS);

        Messaging.sendTrimMessage(player, getTrimName(), ChatColor.AQUA, "Tidal Pull!");
        // The cooldown starts at cast, ten ticks before the burst lands.
        cooldownManager.setCooldown(player, getTrimPattern(), configManager.getLong("coast.primary.water-burst-cooldown"));
    }
}
