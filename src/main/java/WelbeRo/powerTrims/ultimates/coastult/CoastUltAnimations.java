/*
 * Plays three visual effects for the Coast ultimate using Bukkit's scheduler, BlockDisplay
 * entities, particles and sounds. The transformation orbit and the giant trident are
 * BukkitRunnables that run every tick from the moment they are scheduled. Each keeps its own tick
 * counter and hands control back through a caller-supplied Runnable when it finishes. The beam is
 * drawn in a single call. The only value read from CoastUltData is the orbit radius, and the
 * temporary displays are removed again by the animations that created them.
 */
package WelbeRo.powerTrims.ultimates.coastult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;

public class CoastUltAnimations {

    private final JavaPlugin plugin;
    /**
     * Shared with the rest of the ultimate; only ACTIVATION_ANIMATION_RADIUS is read here.
     */
    private final CoastUltData data;

    public CoastUltAnimations(JavaPlugin plugin, CoastUltData data) {
        this.plugin = plugin;
        this.data = data;
    }

    /**
     * Initial Transformation Animation:
     * Orbits water blocks around the player, then shrinks them away.
     */
    public void playTransformation(Player player, Runnable onComplete) {
        // Captured once, so the orbit, particles and sounds stay where the player stood at call
        // time even if the player moves.
        Location center = player.getLocation();
        double radius = data.ACTIVATION_ANIMATION_RADIUS;
        int durationTicks = 20;

        new BukkitRunnable() {
            int tick = 0;
            // Local list to track blocks created in THIS animation instance
            final List<BlockDisplay> blocks = new ArrayList<>();

            @Override
            public void run() {
                // Reached on the 21st call (tick 20), after 20 spawning calls have created 60
                // displays. Each one still valid is shrunk to zero over 10 ticks and removed one
                // tick after that interpolation ends.
                if (tick >= durationTicks) {
                    // End of orbit -> Shrink out
                    for (BlockDisplay bd : blocks) {
                        try {
                            if (bd.isValid()) {
                                bd.setInterpolationDuration(10);
                                Transformation t = bd.getTransformation();
                                t.getScale().set(0f);
                                bd.setTransformation(t);
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        bd.remove();
                                    }
                                }.runTaskLater(plugin, 11);
                            }
                        } catch (Exception e) {
                            // Ignore already removed
                        }
                    }
                    // The callback fires at once, while the displays are still shrinking, not
                    // after they are removed.
                    if (onComplete != null)
                        onComplete.run();
                    this.cancel();
                    return;
                }

                // Advances 0.5 radians per tick, so the 20 spawning ticks sweep about 10 radians,
                // roughly 1.6 turns.
                double angle = (tick * 0.5) % (2 * Math.PI);
                // Height grows from 0 at tick 0 to 2.85 blocks at tick 19, the last spawning tick.
                double yOffset = ((double) tick / durationTicks) * 3.0; // Rise up over the orbit

                // Spawn 3 orbiting blocks
                for (int i = 0; i < 3; i++) {
                    // Spaces the three displays 120 degrees apart; at tick 2 they sit at 1.0,
                    // about 3.09 and about 5.19 radians.
                    double offsetAngle = angle + (i * (2 * Math.PI / 3));
                    Location spawnLoc = center.clone().add(Math.cos(offsetAngle) * radius, yOffset,
                            Math.sin(offsetAngle) * radius);

                    BlockDisplay bd = center.getWorld().spawn(spawnLoc, BlockDisplay.class, b -> {
                        b.setBlock(Material.WATER.createBlockData());
                        // Coin flip: half the displays switch from water to blue stained glass.
                        // Every display starts at scale 0, so it is invisible when it appears.
                        if (ThreadLocalRandom.current().nextBoolean())
                            b.setBlock(Material.BLUE_STAINED_GLASS.createBlockData());
                        b.setInterpolationDuration(10); // Smooth teleport
                        b.setInterpolationDelay(-1);
                        Transformation t = b.getTransformation();
                        t.getScale().set(0f);
                        b.setTransformation(t);
                    });

                    // Expand after delay
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        // One tick after spawning, the scale grows to 0.6 over 5 ticks; the
                        // validity check skips displays that were removed in between.
                        if (bd.isValid()) {
                            bd.setInterpolationDuration(5);
                            Transformation t = bd.getTransformation();
                            t.getScale().set(0.6f);
                            bd.setTransformation(t);
                        }
                    }, 1L);

                    blocks.add(bd);
                }

                // Particles
                player.getWorld().spawnParticle(Particle.BUBBLE_COLUMN_UP, center, 10, 1, 1, 1, 0.1);
                // Every fifth tick the whirlpool sound plays with pitch 1 + tick/20, giving 1.0,
                // 1.25, 1.5 and 1.75 at ticks 0, 5, 10 and 15.
                if (tick % 5 == 0)
                    player.getWorld().playSound(center, Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1f,
                            1f + (tick / 20f));

                tick++;
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    /**
     * Giant Trident Summon Animation
     */
    public void playGiantTrident(Location targetLoc, Runnable onImpact) {
        // The trident is built 15 blocks above the target from 10 handle, 3 head and 12 tine
        // blocks, 25 displays in all. They share one list so the fall loop can move and remove
        // them together.
        Location startLoc = targetLoc.clone().add(0, 15, 0); // High up
        List<BlockDisplay> tridentBlocks = new ArrayList<>();

        // Build Trident shape using BlockDisplays
        // Handle (Prismarine stack)
        for (int y = 0; y < 10; y++) {
            spawnBlock(startLoc.clone().add(0, y, 0), Material.PRISMARINE_BRICKS, tridentBlocks);
        }
        // Heads (3 tines)
        spawnBlock(startLoc.clone().add(0, 10, 0), Material.DARK_PRISMARINE, tridentBlocks); // Center
        // The two side head blocks sit one block higher than the centre and one to each side,
        // forming the base of the outer tines.
        spawnBlock(startLoc.clone().add(1, 11, 0), Material.DARK_PRISMARINE, tridentBlocks);
        spawnBlock(startLoc.clone().add(-1, 11, 0), Material.DARK_PRISMARINE, tridentBlocks);

        // Tine details
        for (int y = 12; y < 16; y++) {
            // Three columns at x = -1, 0 and 1, four blocks tall from y 12 to 15.
            spawnBlock(startLoc.clone().add(0, y, 0), Material.PRISMARINE, tridentBlocks);
            spawnBlock(startLoc.clone().add(1, y, 0), Material.PRISMARINE, tridentBlocks);
            spawnBlock(startLoc.clone().add(-1, y, 0), Material.PRISMARINE, tridentBlocks);
        }

        // Move down animation
        new BukkitRunnable() {
            int tick = 0;

            @Override
            public void run() {
                // Calls with tick 0 through 10 each drop every block by 1.5, which is 11 moves or
                // 16.5 blocks. That takes the handle base from 15 above the target to 1.5 below
                // it. The 12th call removes the blocks, plays the impact and runs onImpact.
                if (tick > 10) { // Fast fall
                    // Impact
                    for (BlockDisplay bd : tridentBlocks)
                        bd.remove();
                    targetLoc.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, targetLoc, 1);
                    targetLoc.getWorld().playSound(targetLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.5f, 0.8f);
                    targetLoc.getWorld().playSound(targetLoc, Sound.ITEM_TRIDENT_THUNDER, 1.5f, 0.8f);
                    targetLoc.getWorld().spawnParticle(Particle.SPLASH, targetLoc, 100, 3, 1, 3, 0.1);

                    if (onImpact != null)
                        onImpact.run();
                    this.cancel();
                    return;
                }

                Location currentRef = startLoc.clone().subtract(0, tick * 1.5, 0);
                // Move all blocks down: translate all by the same delta
                for (BlockDisplay bd : tridentBlocks) {
                    Location oldLoc = bd.getLocation();
                    // Each display moves relative to its own current position, so the shape keeps
                    // its layout while falling.
                    bd.teleport(oldLoc.subtract(0, 1.5, 0));
                }

                tick++;
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    private void spawnBlock(Location loc, Material mat, List<BlockDisplay> list) {
        // Scale is set to 1 inside the spawn callback, so the block is full size from the moment
        // it enters the world.
        BlockDisplay bd = loc.getWorld().spawn(loc, BlockDisplay.class, b -> {
            b.setBlock(mat.createBlockData());
            Transformation t = b.getTransformation();
            t.getScale().set(1f);
            b.setTransformation(t);
        });
        list.add(bd);
    }

    public void playBeamEffect(Location start, Location end) {
        // Laser visual: aqua to teal dust line
        double distance = start.distance(end);
        // Unit vector from start to end, scaled by d below to place each sample point.
        Vector direction = end.toVector().subtract(start.toVector()).normalize();

        // Samples every 0.5 blocks up to, but not including, the end; a 3-block beam gives six
        // points, from 0 to 2.5.
        for (double d = 0; d < distance; d += 0.5) {
            Location point = start.clone().add(direction.clone().multiply(d));
            point.getWorld().spawnParticle(Particle.DUST_COLOR_TRANSITION, point, 1, 0, 0, 0, 0,
                    new Particle.DustTransition(Color.AQUA, Color.TEAL, 1.0f));
            // Because d moves in exact 0.5 steps, d % 2 is exactly 0 at 0, 2, 4 and so on, adding
            // an end rod spark at every fourth point.
            if (d % 2 == 0)
                point.getWorld().spawnParticle(Particle.END_ROD, point, 1, 0.1, 0.1, 0.1, 0);
        }
        // Plays once at the beam origin, after all the particles are spawned.
        start.getWorld().playSound(start, Sound.ENTITY_GUARDIAN_ATTACK, 0.5f, 1.5f);
    }
}
