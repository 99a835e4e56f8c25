package WelbeRo.powerTrims.Logic;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Per-player choices, from player_settings.yml in the data folder (e.g. "&lt;uuid&gt;.offhand_activation: false").
 */
public class PlayerSettingsManager {

    private final FileConfiguration data;

    public PlayerSettingsManager(JavaPlugin plugin) {
        // Read once at construction; edits to the file afterwards are not picked up here.
        this.data = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "player_settings.yml"));
    }

    /** True unless the player turned the swap-hands activation off. */
    public boolean isOffhandActivationEnabled(UUID playerId) {
        // A missing player or key gives the default, true.
        return data.getBoolean(playerId + ".offhand_activation", true);
    }
}
