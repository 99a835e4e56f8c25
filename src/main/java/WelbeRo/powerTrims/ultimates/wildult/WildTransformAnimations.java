/*
 * Plays a one-second leaf-gathering animation before a player's wild transformation takes effect.
 * startTransformationSequence marks the player as transforming in the shared WildUltData. It
 * spawns leaf BlockDisplays at random points on a sphere around the player's chest, then schedules
 * a per-tick task that pulls each display toward the player's current position along a spiral
 * while shrinking it. After twenty movement ticks, or once the player is offline, the task removes
 * the displays. For an online player it then plays the finishing effects, clears the transforming
 * flag and calls wildUlt.completeTransformation.
 */
package WelbeRo.powerTrims.ultimates.wildult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;

public class WildTransformAnimations {

    private final JavaPlugin plugin;
    private final WildUlt wildUlt;
    private final NamespacedKey upgradeKey;
    private final WildUltData data;
    /**
     * Source of the two random angles that place each leaf on the sphere.
     */
    private final Random random = new Random();

    public WildTransformAnimations(JavaPlugin plugin, WildUlt wildUlt, WildUltData data, NamespacedKey upgradeKey) {
        this.plugin = plugin;
        this.wildUlt = wildUlt;
        this.data = data;
        this.upgradeKey = upgradeKey;
    }

    /**
     * Leaf closing animation - leaves gather from around the player and spiral in
     */
    public void startTransformationSequence(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Added before anything spawns; it is removed again only in the completion branch when the
        // player is still online.
        data.transformingPlayers.add(playerUUID);

        World world = player.getWorld();
        // One block above the feet, so leaves gather around the body rather than the ground; this
        // start position is also reused for the final burst.
        Location playerCenter = player.getLocation().add(0, 1, 0);

        // Spawn leaf blocks around the player in a sphere
        List<BlockDisplay> leafBlocks = new ArrayList<>();
        double radius = data.ACTIVATION_ANIMATION_RADIUS;
        int blockCount = data.ACTIVATION_BLOCK_COUNT;
        float blockScale = (float) data.ACTIVATION_BLOCK_SCALE;

        for (int i = 0; i < blockCount; i++) {
            // theta spans [0, 2π) around the vertical axis and phi spans [0, π) from the top, so
            // points are uniform in angle and bunch toward the top and bottom of the sphere.
            double theta = random.nextDouble() * 2 * Math.PI;
            double phi = random.nextDouble() * Math.PI;

            // Spherical to Cartesian with y as the polar axis: phi = π/2, theta = 0 gives (radius,
            // 0, 0), level with the centre.
            double x = radius * Math.sin(phi) * Math.cos(theta);
            double y = radius * Math.cos(phi);
            double z = radius * Math.sin(phi) * Math.sin(theta);

            Location spawnLoc = playerCenter.clone().add(x, y, z);

            BlockDisplay leafBlock = world.spawn(spawnLoc, BlockDisplay.class, bd -> {
                bd.setBlock(Material.JUNGLE_LEAVES.createBlockData());
                // Grab the transformation, edit it, and set it back
                Transformation t = bd.getTransformation();
                // The scale is a 3-component vector; set with one float makes the leaf a uniformly
                // scaled cube.
                t.getScale().set(blockScale);
                bd.setTransformation(t);
            });

            leafBlocks.add(leafBlock);
        }

        world.playSound(playerCenter, Sound.BLOCK_AZALEA_LEAVES_BREAK, 2.0f, 0.8f);
        world.playSound(playerCenter, Sound.ENTITY_EVOKER_PREPARE_ATTACK, 1.5f, 1.2f);

        // Animate leaves spiraling toward the player
        int animationDuration = 20; // 1 second

        // Runs with no delay and then every tick; ticks counts completed movement steps.
        new BukkitRunnable() {
            int ticks = 0;
            double spiralAngle = 0;

            @Override
            public void run() {
                // Movement runs for ticks 0 to 19, so the 21st run is the one that finishes.
                if (!player.isOnline() || ticks >= animationDuration) {
                    // Animation complete - complete the transformation
                    // Remove leaves and spawn burst of particles
                    for (BlockDisplay bd : leafBlocks) {
                        // Displays that are no longer valid are skipped so they are not removed
                        // twice.
                        if (bd.isValid()) {
                            world.spawnParticle(Particle.COMPOSTER, bd.getLocation(), 8, 0.1, 0.1, 0.1, 0.05);
                            bd.remove();
                        }
                    }

                    if (player.isOnline()) {
                        world.playSound(player.getLocation(), Sound.ENTITY_WARDEN_HEARTBEAT, 2.0f, 0.8f);
                        world.playSound(player.getLocation(), Sound.BLOCK_MOSS_BREAK, 2.0f, 0.6f);
                        world.playSound(player.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 1.5f, 1.0f);

                        world.spawnParticle(Particle.HAPPY_VILLAGER, playerCenter, 100, 2, 2, 2, 0.2);
                        world.spawnParticle(Particle.COMPOSTER, playerCenter, 80, 1.5, 1.5, 1.5, 0.15);
                        world.spawnParticle(Particle.ENCHANT, playerCenter, 50, 1, 1, 1, 0.5);

                        // Cleared before completeTransformation so the player is no longer listed
                        // as transforming when that call runs.
                        data.transformingPlayers.remove(playerUUID);
                        wildUlt.completeTransformation(player);
                    }

                    cancel();
                    return;
                }

                // Ranges from 0 at the first step to 0.95 at the last and drives speed, spiral
                // width, pitch and scale.
                double progress = (double) ticks / animationDuration;
                // Recomputed each tick so the leaves chase a player who moves during the
                // animation.
                Location currentCenter = player.getLocation().add(0, 1, 0);

                // Spiral the leaves inward toward the player
                spiralAngle += Math.PI / 4; // 45 degrees per tick

                for (int i = 0; i < leafBlocks.size(); i++) {
                    BlockDisplay bd = leafBlocks.get(i);
                    if (!bd.isValid()) continue;

                    Location bdLoc = bd.getLocation();
                    Vector toPlayer = currentCenter.toVector().subtract(bdLoc.toVector());
                    double distance = toPlayer.length();

                    // If leaf is close to player, spawn particles instead of moving it
                    if (distance < 0.3) {
                        world.spawnParticle(Particle.COMPOSTER, bdLoc, 3, 0.1, 0.1, 0.1, 0.02);
                        continue;
                    }

                    // Move leaf toward player with spiral effect
                    double lerpFactor = 0.15 + (progress * 0.25); // Speed up as it converges

                    // Calculate movement direction toward the player
                    Vector moveDir = toPlayer.normalize().multiply(lerpFactor);

                    // Add spiral rotation to the movement
                    double spiralOffset = (1.0 - progress) * 0.1; // Spiral tightens as they move in
                    // Spreads the leaves evenly around the circle: with 40 leaves, leaf 10 is π/2
                    // ahead of leaf 0. The loop only runs when the list is non-empty, so the
                    // division is never by zero.
                    double leafAngle = spiralAngle + (i * Math.PI * 2 / leafBlocks.size());

                    Vector spiralVec = new Vector(
                            Math.cos(leafAngle) * spiralOffset,
                            Math.sin(leafAngle * 0.5) * spiralOffset * 0.5, // Vertical spiral
                            Math.sin(leafAngle) * spiralOffset
                    );
                    moveDir.add(spiralVec);

                    // Apply movement
                    bd.teleport(bdLoc.add(moveDir));

                    // Scale down as they approach
                    Transformation t = bd.getTransformation();
                    // Shrinks linearly to about half: with a configured scale of 0.5, progress 0.5
                    // gives 0.375.
                    float currentScale = (float) (data.ACTIVATION_BLOCK_SCALE * (1.0 - (progress * 0.5)));
                    t.getScale().set(currentScale);
                    bd.setTransformation(t);
                }

                // Spawn trail particles as leaves move
                if (ticks % 4 == 0) {
                    world.spawnParticle(Particle.COMPOSTER, currentCenter, 3, 0.5, 0.5, 0.5, 0.02);
                }

                // Rising pitch sound effect
                if (ticks % 5 == 0) {
                    // Plays on ticks 0, 5, 10 and 15 with pitches 1.0, 1.125, 1.25 and 1.375.
                    world.playSound(currentCenter, Sound.BLOCK_AZALEA_LEAVES_HIT, 1.0f, 1.0f + ((float) progress * 0.5f));
                }

                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
