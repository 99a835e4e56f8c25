/*
 * Carries out three attacks, each gated by its own per-player cooldown map in the shared
 * SilenceUltData. Each tryUse method checks its cooldown, applies the immediate effect and hands a
 * repeating task to startTask for the beam, the pull or the landing. Only after that does it store
 * the new expiry time. startTask stores each task in a data map under the player's UUID, and each
 * task removes itself from that map when it ends. Targets come from the trust manager, so only
 * entities it rates as enemies are hit.
 */
package WelbeRo.powerTrims.ultimates.silenceult;

import WelbeRo.powerTrims.Logic.Messaging;
import WelbeRo.powerTrims.PowerTrimss;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * The Warden form's attacks (sneak + keys 7, 8, 9), each with its own cooldown. Trusted players
 * are spared.
 */
public class SilenceUltAttacks {

    private final PowerTrimss plugin;
    private final SilenceUltData data;

    public SilenceUltAttacks(PowerTrimss plugin, SilenceUltData data) {
        this.plugin = plugin;
        this.data = data;
    }

    /** The first enemy in the line of sight within range takes the boom and is thrown back. */
    public void tryUseSonicBoom(Player player) {
        if (isOnCooldown(player, data.wardenBoomCooldowns, "Sonic Boom")) return;
        UUID uuid = player.getUniqueId();
        World world = player.getWorld();
        Location eye = player.getEyeLocation();
        Vector direction = eye.getDirection().normalize();

        // A ray size of 0.5 widens the trace, and the filter lets only an enemy stop the beam, so
        // other entities are passed through.
        RayTraceResult hit = world.rayTraceEntities(eye, direction, data.SONIC_BOOM_RANGE, 0.5, e -> plugin.getTrustManager().isEnemy(player, e));
        // The beam ends at the hit point, or runs the full range when nothing is hit.
        double length = hit != null ? hit.getHitPosition().distance(eye.toVector()) : data.SONIC_BOOM_RANGE;
        if (hit != null && hit.getHitEntity() instanceof LivingEntity target) {
            target.damage(data.SONIC_BOOM_DAMAGE, player);
            // Knock-back follows the look direction, with a fixed upward lift of 0.5.
            target.setVelocity(direction.clone().multiply(1.5).setY(0.5));
        }
        world.playSound(eye, Sound.ENTITY_WARDEN_SONIC_BOOM, 2.0f, 1.0f);

        // The beam is drawn outward, four blocks a tick.
        startTask(data.activeBoomTasks, uuid, new BukkitRunnable() {
            double drawn = 0;

            @Override
            public void run() {
                for (int i = 0; i < 4 && drawn <= length; i++, drawn++) {
                    world.spawnParticle(Particle.SONIC_BOOM, eye.clone().add(direction.clone().multiply(drawn)), 1);
                }
                // One particle is drawn per block. With the default range of 20 and no hit, blocks
                // 0 to 20 take six runs, and the last run draws only block 20 before drawn passes
                // length and the task ends.
                if (drawn > length) {
                    data.activeBoomTasks.remove(uuid);
                    cancel();
                }
            }
        }, 1L);
        // The cooldown starts whether or not anything was hit.
        data.wardenBoomCooldowns.put(uuid, System.currentTimeMillis() + data.SONIC_BOOM_COOLDOWN_MS);
    }

    /** Enemies around the player are hurt, darkened and slowed, and dragged in while it lasts. */
    public void tryUseDeepDarkGrasp(Player player) {
        if (isOnCooldown(player, data.deepDarkGraspCooldowns, "Deep Dark Grasp")) return;
        UUID uuid = player.getUniqueId();
        // Targets are fixed when the attack is cast, so enemies who walk in later are neither hurt
        // nor pulled.
        List<LivingEntity> targets = plugin.getTrustManager().enemiesAround(player, data.GRASP_RADIUS);
        for (LivingEntity target : targets) {
            target.damage(data.GRASP_DAMAGE, player);
            target.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, data.GRASP_DURATION_TICKS, 0));
            // Amplifier 2 is Slowness III.
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, data.GRASP_DURATION_TICKS, 2));
        }
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SCULK_CATALYST_BLOOM, 2.0f, 0.6f);

        startTask(data.activeGraspTasks, uuid, new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // The task runs every 2 ticks and adds 2 on each run, so the default of 40 ticks
                // gives 20 runs.
                if (ticks >= data.GRASP_DURATION_TICKS || !player.isOnline()) {
                    data.activeGraspTasks.remove(uuid);
                    cancel();
                    return;
                }
                for (LivingEntity target : targets) {
                    if (target.isDead() || target.getWorld() != player.getWorld()) continue;
                    Vector pull = player.getLocation().toVector().subtract(target.getLocation().toVector());
                    // Only targets more than one block away are pulled, at speed 0.4 toward the
                    // player.
                    if (pull.lengthSquared() > 1.0) {
                        target.setVelocity(pull.normalize().multiply(0.4));
                    }
                    target.getWorld().spawnParticle(Particle.SCULK_SOUL, target.getLocation().add(0, 1, 0), 2);
                }
                ticks += 2;
            }
        }, 2L);
        data.deepDarkGraspCooldowns.put(uuid, System.currentTimeMillis() + data.GRASP_COOLDOWN_MS);
    }

    /** A leap forward; on landing, everything within the radius is hit and thrown up. */
    public void tryUseObliteratingLeap(Player player) {
        if (isOnCooldown(player, data.obliteratingLeapCooldowns, "Obliterating Leap")) return;
        UUID uuid = player.getUniqueId();
        // Dropping the pitch makes the leap follow the player's facing on the ground. Looking
        // straight up or down leaves a zero vector, which is not normalised and gives a purely
        // vertical leap.
        Vector forward = player.getLocation().getDirection().setY(0);
        if (forward.lengthSquared() > 0) forward.normalize();
        player.setVelocity(forward.multiply(data.LEAP_VELOCITY).setY(data.LEAP_VELOCITY));
        data.leapingPlayers.add(uuid);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WARDEN_ATTACK_IMPACT, 2.0f, 0.5f);

        startTask(data.activeLeapTasks, uuid, new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                // A few ticks pass before the ground counts, so the take-off is not taken for a landing.
                if (!player.isOnline() || ticks > 100 || (ticks > 3 && player.isOnGround())) {
                    data.leapingPlayers.remove(uuid);
                    data.activeLeapTasks.remove(uuid);
                    cancel();
                    // The slam runs on landing and also on the 100-tick timeout, wherever the
                    // player is at that moment.
                    if (player.isOnline()) slam(player);
                }
            }
        }, 1L);
        data.obliteratingLeapCooldowns.put(uuid, System.currentTimeMillis() + data.LEAP_COOLDOWN_MS);
    }

    private void slam(Player player) {
        Location center = player.getLocation();
        for (LivingEntity target : plugin.getTrustManager().enemiesAround(player, data.LEAP_RADIUS)) {
            target.damage(data.LEAP_DAMAGE, player);
            // Targets are pushed horizontally away from the landing spot; one standing exactly at
            // the centre gets only the upward 0.8.
            Vector away = target.getLocation().toVector().subtract(center.toVector()).setY(0);
            if (away.lengthSquared() > 0) away.normalize();
            target.setVelocity(away.multiply(0.8).setY(0.8));
        }
        center.getWorld().spawnParticle(Particle.EXPLOSION, center, 5, 1.5, 0.2, 1.5);
        center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 1.5f, 0.6f);
    }

    private boolean isOnCooldown(Player player, Map<UUID, Long> cooldowns, String attackName) {
        // A missing entry counts as expiry 0, so a player who has never used the attack is not on
        // cooldown. The remaining time rounds up, e.g. 1500 ms left shows as 2s.
        long left = cooldowns.getOrDefault(player.getUniqueId(), 0L) - System.currentTimeMillis();
        if (left > 0) {
            Messaging.sendError(player, attackName + " on cooldown! (" + ((left + 999) / 1000) + "s)");
            return true;
        }
        return false;
    }

    private void startTask(Map<UUID, BukkitTask> tasks, UUID uuid, BukkitRunnable task, long period) {
        // The task starts at once with delay 0. Any task already stored for this player is
        // cancelled, so casting again replaces the running effect.
        BukkitTask previous = tasks.put(uuid, task.runTaskTimer(plugin, 0L, period));
        if (previous != null) previous.cancel();
    }

}
