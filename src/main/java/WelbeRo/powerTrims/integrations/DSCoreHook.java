/*
 * Holds one static ActionBarManager obtained in init and writes PowerTrims text into two named
 * slots, "powertrims_trim" and "powertrims_ult", on it. Every slot method does nothing until init
 * has run, and again after shutdown clears the reference.
 */
package WelbeRo.powerTrims.integrations;

import WelbeRo.powerTrims.PowerTrimss;
import WelbeRo.powerTrims.actionbar.ActionBarManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class DSCoreHook {

    private static ActionBarManager localManager;

    public static void init(PowerTrimss plugin) {
        localManager = ActionBarManager.getOrCreate(plugin);
    }

    public static ActionBarManager getActionBarManager() {
        return localManager;
    }

    public static boolean isEnabled() {
        return localManager != null;
    }

    /**
     * Turns '&' colour codes into Bukkit's section-sign codes. A null message is returned as null.
     */
    public static String color(String message) {
        if (message == null) return null;
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    // ---- PowerTrims slots via local manager ----

    public static void setTrimSlot(Player player, String message) {
        if (localManager == null) return;
        localManager.setSlot(player, "powertrims_trim", 20, message, 2500L);
    }

    public static void setUltSlot(Player player, String message) {
        if (localManager == null) return;
        // A null or blank ult message clears the ult slot instead of setting it, so callers can
        // pass an empty string when there is no ult text.
        if (message == null || message.isBlank()) {
            localManager.clearSlot(player, "powertrims_ult");
        } else {
            localManager.setSlot(player, "powertrims_ult", 15, message, 2500L);
        }
    }

    public static void clearAllSlots(Player player) {
        if (localManager == null) return;
        localManager.clearSlot(player, "powertrims_trim");
        localManager.clearSlot(player, "powertrims_ult");
    }

    public static void shutdown() {
        // Only the reference is dropped; slots already set on the manager are left alone.
        localManager = null;
    }

    private DSCoreHook() {}
}
