/*
 * Wild trim. vineGrapple, registered with the ability manager, ray-traces from the caster's eyes
 * up to the configured range. It prefers an enemy in front of the first solid block over the block
 * itself. A hit enemy is poisoned and becomes the anchor, and the caster is flung toward the
 * anchor while a particle line is drawn along the view. registerDefaults also supplies the keys
 * the wild ultimate reads.
 */
package WelbeRo.powerTrims.Trims;

import WelbeRo.powerTrims.Logic.AbilityManager;
import WelbeRo.powerTrims.Logic.Messaging;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.Logic.PlayerSettingsManager;
import WelbeRo.powerTrims.Logic.TrimCooldownManager;
import WelbeRo.powerTrims.config.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Wild: Vine Grapple pulls the caster to the block or enemy they look at; a grappled enemy is
 * poisoned.
 */
public class WildTrim extends AbstractTrim {

    public WildTrim(JavaPlugin plugin, TrimCooldownManager cooldownManager, PersistentTrustManager trustManager,
            ConfigManager configManager, AbilityManager abilityManager, PlayerSettingsManager playerSettingsManager) {
        super(plugin, cooldownManager, trustManager, configManager, abilityManager, playerSettingsManager);
        // The ability manager runs this method when a Wild primary is activated.
        abilityManager.registerPrimaryAbility(TrimPattern.WILD, this::vineGrapple);
    }

    @Override
    public TrimPattern getTrimPattern() {
        return TrimPattern.WILD;
    }

    @Override
    public String getTrimName() {
        return "Wild";
    }

    /** The primary ability's keys, and the wild.ult.* keys WildUltData reads with no defaults of its own. */
    @Override
    public void registerDefaults(FileConfiguration config) {
        // Range in blocks; the no-target message shows it truncated to a whole number.
        config.addDefault("wild.primary.grapple_range", 20.0);
        config.addDefault("wild.primary.poison_duration_ticks", 100);
        // In milliseconds: 15000 is 15 seconds.
        config.addDefault("wild.primary.cooldown", 15000L);

        // The ultimate's time values use seconds, ticks or milliseconds, as each key's suffix
        // says.
        config.addDefault("wild.ult.duration_seconds", 30L);
        config.addDefault("wild.ult.scale_multiplier", 1.3);
        config.addDefault("wild.ult.max_health", 40.0);
        config.addDefault("wild.ult.tether_radius", 8.0);
        config.addDefault("wild.ult.tether_block_spacing", 0.5);
        config.addDefault("wild.ult.food_drain_per_second", 1.0);
        config.addDefault("wild.ult.slam_weakness_duration_ticks", 100);
        config.addDefault("wild.ult.ensnare_slowness_duration_ticks", 60);
        config.addDefault("wild.ult.ensnare_blindness_duration_ticks", 40);
        config.addDefault("wild.ult.toxin_wither_duration_ticks", 100);
        config.addDefault("wild.ult.activation_animation_radius", 3.0);
        config.addDefault("wild.ult.activation_block_count", 20);
        config.addDefault("wild.ult.activation_block_scale", 0.5);
        config.addDefault("wild.ult.slam_cooldown_ms", 10000L);
        config.addDefault("wild.ult.ensnare_cooldown_ms", 15000L);
        config.addDefault("wild.ult.toxin_cooldown_ms", 12000L);
    }

    private void vineGrapple(Player player) {
        // When canActivate refuses, nothing is traced and no cooldown is set.
        if (!canActivate(player)) return;
        double range = configManager.getDouble("wild.primary.grapple_range");
        World world = player.getWorld();
        Location eye = player.getEyeLocation();
        // Normalised so that multiplying it by a distance in blocks gives points along the view
        // for the particle line.
        Vector direction = eye.getDirection().normalize();

        // An enemy counts only in front of the first block in the way.
        RayTraceResult blockHit = world.rayTraceBlocks(eye, direction, range);
        // Example: a wall 6 blocks away limits the entity search to 6 blocks, so an enemy behind
        // the wall cannot be grabbed. With no block hit, the full range is searched.
        double reach = blockHit != null ? blockHit.getHitPosition().distance(eye.toVector()) : range;
        // The 0.5 widens each entity's box for the trace. Only entities the trust manager calls
        // enemies count, so the caster and trusted players are passed over.
        RayTraceResult entityHit = world.rayTraceEntities(eye, direction, reach, 0.5, e -> trustManager.isEnemy(player, e));

        Vector anchor;
        // An entity hit wins over the block hit, and the anchor is the target's location rather
        // than the point where the ray struck it.
        if (entityHit != null && entityHit.getHitEntity() instanceof LivingEntity target) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.POISON,
                    configManager.getInt("wild.primary.poison_duration_ticks"), 0));
            anchor = target.getLocation().toVector();
        } else if (blockHit != null) {
            anchor = blockHit.getHitPosition();
        } else {
            // No cooldown is set when nothing is hit, so the player can try again at once.
            Messaging.sendError(player, "Nothing to grapple within " + (int) range + " blocks!");
            return;
        }

        // Measured from the caster's feet. Its length sets both the particle count and the launch
        // speed: 0.6 plus 0.12 per block, capped at 3.0, so 10 blocks gives 1.8 and 20 blocks
        // reaches the cap, with 0.3 added upward.
        Vector toAnchor = anchor.clone().subtract(player.getLocation().toVector());
        double distance = toAnchor.length();
        // One particle per half block along the look direction, out to the anchor's distance, so
        // 10 blocks draws 20 particles.
        for (double d = 0; d < distance; d += 0.5) {
            world.spawnParticle(Particle.HAPPY_VILLAGER, eye.clone().add(direction.clone().multiply(d)), 1);
        }
        // Farther anchors pull harder, with a lift so the caster clears the ground.
        player.setVelocity(toAnchor.normalize().multiply(Math.min(3.0, 0.6 + distance * 0.12)).add(new Vector(0, 0.3, 0)));
        world.playSound(player.getLocation(), Sound.BLOCK_AZALEA_LEAVES_HIT, 1.5f, 1.0f);
        Messaging.sendTrimMessage(player, getTrimName(), ChatColor.GREEN, "Vine Grapple!");
        // The cooldown starts only after a successful launch.
        cooldownManager.setCooldown(player, getTrimPattern(), configManager.getLong("wild.primary.cooldown"));
    }
}
