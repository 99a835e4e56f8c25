package WelbeRo.powerTrims.Logic;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Who trusts whom, from trusted.yml in the data folder: each owner's UUID lists the UUIDs of the
 * players that owner's abilities spare.
 */
public class PersistentTrustManager {

    private final FileConfiguration data;

    public PersistentTrustManager(JavaPlugin plugin) {
        // Read once at construction; later edits to the file are not seen by this instance.
        this.data = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "trusted.yml"));
    }

    public boolean isTrusted(UUID owner, UUID other) {
        // Trust is one-way, as only the owner's list is checked. An owner with no entry trusts
        // nobody.
        return data.getStringList(owner.toString()).contains(other.toString());
    }

    /** Living entities other than the owner whom the owner's abilities may hit: trusted players are spared. */
    public boolean isEnemy(Player owner, Entity entity) {
        return entity instanceof LivingEntity && !entity.equals(owner)
                && !(entity instanceof Player other && isTrusted(owner.getUniqueId(), other.getUniqueId()));
    }

    /** The owner's enemies within the radius (a sphere, not the search box). */
    public List<LivingEntity> enemiesAround(Player owner, double radius) {
        // getNearbyEntities takes half-extents, giving a cube two radii wide; the distance filter
        // trims it to the sphere.
        return owner.getNearbyEntities(radius, radius, radius).stream()
                .filter(e -> isEnemy(owner, e) && e.getLocation().distance(owner.getLocation()) <= radius)
                .map(e -> (LivingEntity) e)
                .toList();
    }
}
