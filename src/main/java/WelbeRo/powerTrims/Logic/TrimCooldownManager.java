package WelbeRo.powerTrims.Logic;

import WelbeRo.powerTrims.integrations.DSCoreHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Primary-ability cooldowns per player and trim, and the trim and ult slots of the action bar for
 * players wearing a registered trim.
 */
public class TrimCooldownManager {

    /** Refreshes the slots well inside their 2.5 s lifetime, so the seconds count down live. */
    private static final long REFRESH_TICKS = 10L;

    private final TrimRegistry registry;
    /**
     * Player UUID to pattern to the wall-clock millisecond at which the cooldown ends.
     */
    private final Map<UUID, Map<TrimPattern, Long>> cooldownEnds = new HashMap<>();

    public TrimCooldownManager(JavaPlugin plugin, TrimRegistry registry) {
        this.registry = registry;
        // Every 10 ticks (half a second) the slots of every online player are redrawn.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                updateActionBar(player);
            }
        }, REFRESH_TICKS, REFRESH_TICKS);
    }

    public void setCooldown(Player player, TrimPattern pattern, long cooldownMs) {
        cooldownEnds.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>())
                .put(pattern, System.currentTimeMillis() + cooldownMs);
        // Redraws at once instead of waiting up to 10 ticks for the timer.
        updateActionBar(player);
    }

    public long getRemainingMs(Player player, TrimPattern pattern) {
        Long end = cooldownEnds.getOrDefault(player.getUniqueId(), Map.of()).get(pattern);
        // Never negative; an unknown player or pattern gives 0, which reads as ready.
        return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
    }

    public boolean isOnCooldown(Player player, TrimPattern pattern) {
        return getRemainingMs(player, pattern) > 0;
    }

    private void updateActionBar(Player player) {
        TrimPattern pattern = ArmourChecking.getEquippedTrim(player);
        // Only a full single-pattern set of a registered trim gets the slots; otherwise they are
        // left as they are.
        if (pattern == null || registry.getTrim(pattern) == null) return;

        // E.g. 1000 ms left shows "1s" and 1001 ms shows "2s".
        long remaining = getRemainingMs(player, pattern);
        // Seconds are rounded up, so 0.4 s left still shows "1s".
        String state = remaining > 0 ? ChatColor.RED + "" + ((remaining + 999) / 1000) + "s" : ChatColor.GREEN + "Ready";
        DSCoreHook.setTrimSlot(player, ChatColor.GOLD + registry.getDisplayName(pattern) + ": " + state);
        DSCoreHook.setUltSlot(player, registry.getUltimateActionbarString(player, pattern));
    }
}
