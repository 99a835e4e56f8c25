package WelbeRo.powerTrims.Logic;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Who trusts whom, from trusted.yml in the data folder: each owner's UUID lists the UUIDs of the
 * players that owner's abilities spare.
 */
public class PersistentTrustManager {

    private final FileConfiguration data;

    public PersistentTrustManager(JavaPlugin plugin) {
        this.data = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "trusted.yml"));
    }

    public boolean isTrusted(UUID owner, UUID other) {
        return data.getStringList(owner.toString()).contains(other.toString());
    }
}
