/*
 * Plays the timed lead-in to Warden form. It starts with sounds and, if enabled, player-only rain,
 * then spreads a widening ring of sculk under the player while six deepslate displays spiral
 * inward amid lightning effects. Both repeating tasks are stored in the shared SilenceUltData maps
 * by player UUID and stop early once the player goes offline or leaves transformingPlayers.
 * Replaced blocks are recorded in originalBlocks so that revertSculk can restore them. The
 * completion callback runs only when the main task reaches its full tick count.
 */
package WelbeRo.powerTrims.ultimates.silenceult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SilenceTransformAnimations {

    private final JavaPlugin plugin;
    private final SilenceUltData data;

    public SilenceTransformAnimations(JavaPlugin plugin, SilenceUltData data) {
        this.plugin = plugin;
        this.data = data;
    }

    public void playTransformationAnimation(Player player, Runnable onComplete) {
        final UUID playerUUID = player.getUniqueId();
        final Location center = player.getLocation();
        final World world = player.getWorld();

        world.playSound(center, Sound.ENTITY_WARDEN_EMERGE, 2.0f, 0.5f);
        world.playSound(center, Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 1.5f, 0.7f);
        // --- Player-only rain ---
        if (data.ENABLE_WEATHER_EFFECT) {
            player.setPlayerWeather(WeatherType.DOWNFALL);
        }

        // --- Sculk spread ---
        final Map<Location, BlockData> original = new HashMap<>();
        // Each run converts only the square ring at distance radius, one block below the starting
        // location, which is captured once and does not follow the player; with a 5-tick period,
        // ring 3 is laid on the fourth run, at tick 15.
        data.sculkTasks.put(playerUUID, new BukkitRunnable() {
            int radius = 0;

            @Override
            public void run() {
                if (radius < data.SCULK_SPREAD_RADIUS && player.isOnline() && data.transformingPlayers.contains(playerUUID)) {
                    for (int x = -radius; x <= radius; x++) {
                        for (int z = -radius; z <= radius; z++) {
                            // Only edge cells qualify: radius 2 gives the 16 cells with |x| or |z|
                            // equal to 2, and radius 0 gives just the centre block.
                            if (Math.abs(x) == radius || Math.abs(z) == radius) {
                                Block b = center.clone().add(x, -1, z).getBlock();
                                if (b.getType().isSolid() && b.getType() != Material.AIR) {
                                    // putIfAbsent keeps the first recorded state for a location,
                                    // so restoring never brings back sculk placed by this task.
                                    original.putIfAbsent(b.getLocation(), b.getBlockData());
                                    b.setType(Material.SCULK);
                                    if (Math.random() < 0.1) {
                                        world.spawnParticle(Particle.SCULK_CHARGE_POP, b.getLocation().add(0.5, 1.1, 0.5), 1);
                                    }
                                }
                            }
                        }
                    }
                    radius++;
                } else {
                    data.sculkTasks.remove(playerUUID);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 5L));
        // The map is registered while still empty and filled by later runs, so revertSculk
        // restores whatever has been converted even if it is called mid-spread.
        data.originalBlocks.put(playerUUID, original);

        // --- Shell parts ---
        final List<ItemDisplay> shellParts = new ArrayList<>();
        final int parts = 6;
        for (int i = 0; i < parts; i++) {
            ItemDisplay display = (ItemDisplay) world.spawnEntity(center, EntityType.ITEM_DISPLAY);
            display.setItemStack(new ItemStack(Material.REINFORCED_DEEPSLATE));
            // Parts start at zero scale; the first animation tick gives them scale 0.5.
            display.setTransformation(new Transformation(new Vector3f(0), new Quaternionf(), new Vector3f(0), new Quaternionf()));
            display.setBrightness(new Display.Brightness(15, 15));
            shellParts.add(display);
        }

        // --- Main animation task ---
        data.mainAnimationTasks.put(playerUUID, new BukkitRunnable() {
            int ticks = 0;
            // For example, 5 seconds gives 100 runs at the 1-tick period.
            final int maxTicks = data.TRANSFORM_ANIMATION_SECONDS * 20;

            @Override
            public void run() {
                // The early-stop path removes the displays but never calls onComplete.
                if (!player.isOnline() || !data.transformingPlayers.contains(playerUUID)) {
                    shellParts.forEach(Entity::remove);
                    data.mainAnimationTasks.remove(playerUUID);
                    cancel();
                    return;
                }

                if (ticks >= maxTicks) {
                    shellParts.forEach(Entity::remove);
                    // Removing the player from transformingPlayers before onComplete also halts
                    // the sculk task on its next run if it is still spreading.
                    data.transformingPlayers.remove(playerUUID);
                    data.mainAnimationTasks.remove(playerUUID);
                    onComplete.run();
                    cancel();
                    return;
                }

                // At progress 0 the orbit radius is 2 and the scale is 0.5. At progress 0.5 the
                // orbit is 1 and the scale is 1.25 × 0.5 = 0.625. Both shrink toward 0 as progress
                // nears 1.
                double progress = (double) ticks / maxTicks;
                double shellSize = 0.5 + progress * 1.5;
                double rotation = ticks * 0.1;

                for (int i = 0; i < shellParts.size(); i++) {
                    // Six parts sit 60 degrees apart, and the whole ring turns 0.1 radian per
                    // tick.
                    double angle = (2 * Math.PI / shellParts.size()) * i + rotation;
                    double x = Math.cos(angle) * (1 - progress) * 2;
                    double z = Math.sin(angle) * (1 - progress) * 2;
                    // Each part bobs between 0.5 and 1.5 blocks up, phase-shifted by its index.
                    double y = Math.sin(ticks * 0.1 + i) * 0.5 + 1.0;

                    ItemDisplay part = shellParts.get(i);
                    part.teleport(player.getLocation().add(x, y, z));
                    Transformation t = part.getTransformation();
                    t.getScale().set((float) (shellSize * (1 - progress)));
                    part.setTransformation(t);
                }

                // Every 10 ticks a harmless lightning effect lands up to half of
                // LIGHTNING_RANDOM_OFFSET away on each horizontal axis.
                if (ticks % 10 == 0) {
                    Location strikeLoc = player.getLocation().add((Math.random() - 0.5) * data.LIGHTNING_RANDOM_OFFSET, 0, (Math.random() - 0.5) * data.LIGHTNING_RANDOM_OFFSET);
                    world.strikeLightningEffect(strikeLoc);
                }
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L));
    }

    public void revertSculk(UUID playerUUID) {
        // Removing the map first means a second call finds nothing and does nothing.
        Map<Location, BlockData> blocks = data.originalBlocks.remove(playerUUID);
        if (blocks != null) {
            for (Map.Entry<Location, BlockData> entry : blocks.entrySet()) {
                entry.getKey().getBlock().setBlockData(entry.getValue());
                entry.getKey().getWorld().spawnParticle(Particle.SCULK_SOUL, entry.getKey().add(0.5, 1.1, 0.5), 1);
            }
        }
    }
}
