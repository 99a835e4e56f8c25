package WelbeRo.powerTrims.Logic;

import WelbeRo.powerTrims.Trims.AbstractTrim;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Central registry that maps {@link TrimPattern} keys to their {@link AbstractTrim} handlers.
 */
public class TrimRegistry {

    /**
     * Insertion order is kept, so defaults, listeners and cleanup run in registration order.
     */
    private final Map<TrimPattern, AbstractTrim> trims = new LinkedHashMap<>();
    private final Map<TrimPattern, Function<Player, String>> ultimateActionBarProviders = new LinkedHashMap<>();

    /** Adds a trim to the registry. */
    public void register(AbstractTrim trim) {
        // Registering the same pattern again replaces the handler and keeps its original position.
        trims.put(trim.getTrimPattern(), trim);
    }

    /** Registers default configuration values for every trim. */
    public void registerAllDefaults(FileConfiguration config) {
        for (AbstractTrim trim : trims.values()) {
            trim.registerDefaults(config);
        }
    }

    /** Registers every trim as a Bukkit event listener. */
    public void registerAllListeners(JavaPlugin plugin) {
        for (AbstractTrim trim : trims.values()) {
            // Each call adds another registration, so calling this twice makes every handler fire
            // twice.
            plugin.getServer().getPluginManager().registerEvents(trim, plugin);
        }
    }

    /** Releases resources held by all trims. */
    public void cleanupAll() {
        for (AbstractTrim trim : trims.values()) {
            trim.cleanup();
        }
    }

    /** Registers a provider for an ultimate ability's action bar text. */
    public void registerUltimate(TrimPattern pattern, Function<Player, String> actionBarProvider) {
        ultimateActionBarProviders.put(pattern, actionBarProvider);
    }

    /** Returns the action bar string for a trim's ultimate, or an empty string if none exists. */
    public String getUltimateActionbarString(Player player, TrimPattern pattern) {
        Function<Player, String> provider = ultimateActionBarProviders.get(pattern);
        return provider != null ? provider.apply(player) : "";
    }

    /** Returns a human-readable name for a trim pattern. */
    public String getDisplayName(TrimPattern pattern) {
        AbstractTrim trim = trims.get(pattern);
        if (trim != null) return trim.getTrimName();

        // Fallback: derive the name from the pattern key, e.g. "sentry"
        String key = pattern.getKey().getKey();
        // For example, the key "sentry" becomes "Sentry".
        return key.substring(0, 1).toUpperCase() + key.substring(1);
    }

    /** Returns all registered trim patterns. */
    public Collection<TrimPattern> allPatterns() {
        // This is a read-only view that still reflects later registrations.
        return Collections.unmodifiableSet(trims.keySet());
    }

    /** Returns the registered trim, if any. */
    public AbstractTrim getTrim(TrimPattern pattern) {
        return trims.get(pattern);
    }
}
