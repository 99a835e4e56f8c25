package WelbeRo.powerTrims.gui;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item, colour and value formatting shared by the config GUIs.
 */
public final class GUIUtils {

    /**
     * A single space as the name, so the filler pane shows no item name.
     */
    public static ItemStack createBorderPane() {
        return createGuiItem(Material.BLACK_STAINED_GLASS_PANE, " ");
    }

    /**
     * Items with no meta come back unnamed. Lore is set only when at least one line is given.
     */
    public static ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore.length > 0) meta.setLore(Arrays.asList(lore));
            item.setItemMeta(meta);
        }
        return item;
    }

    /** The colour of the trim's display name in ConfigManager. */
    public static ChatColor getTrimColor(String trimName) {
        // The match ignores case. Unknown names fall back to white.
        return switch (trimName.toLowerCase()) {
            case "silence", "wayfinder" -> ChatColor.DARK_RED;
            case "vex", "coast", "tide", "flow" -> ChatColor.AQUA;
            case "snout" -> ChatColor.DARK_GRAY;
            case "wild" -> ChatColor.DARK_GREEN;
            case "dune", "ward" -> ChatColor.GOLD;
            case "eye", "raiser", "host", "sentry" -> ChatColor.LIGHT_PURPLE;
            case "spire" -> ChatColor.DARK_PURPLE;
            case "bolt" -> ChatColor.YELLOW;
            default -> ChatColor.WHITE;
        };
    }

    /** The trim's smithing template, or null when the server has none by that name. */
    public static Material getTrimMaterial(String trimName) {
        // "coast" looks up "COAST_ARMOR_TRIM_SMITHING_TEMPLATE".
        return Material.matchMaterial(trimName.toUpperCase() + "_ARMOR_TRIM_SMITHING_TEMPLATE");
    }

    /** "pearl_cooldown_ticks" becomes "Pearl Cooldown Ticks"; dashes count as underscores. */
    public static String formatConfigKey(String key) {
        StringBuilder sb = new StringBuilder();
        // Empty pieces are skipped, so "_max--rage" gives "Max Rage" with no doubled or leading
        // spaces.
        for (String word : key.split("[_-]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(capitalize(word));
        }
        return sb.toString();
    }

    /** Ticks, the same test as ConfigGUIManager's chat input. */
    public static boolean isTicksKey(String keyLower) {
        // Expects a lowercased key. "duration_ticks", "tick_rate" and a bare "ticks" all match.
        return keyLower.contains("_ticks") || keyLower.contains("_tick") || keyLower.endsWith("ticks");
    }

    /** Milliseconds: cooldowns (ConfigManager shows them with formatMs) and keys ending in _ms. */
    public static boolean isMillisKey(String keyLower) {
        // Ticks win, so "x_tick_cooldown" counts as ticks even though it ends in cooldown.
        return !isTicksKey(keyLower) && (keyLower.endsWith("cooldown") || keyLower.endsWith("_ms"));
    }

    /** Ticks and milliseconds are shown as seconds, e.g. 100 ticks as "5s" and 1500 ms as "1.5s". */
    public static String formatValueForDisplay(Object value, String keyLower) {
        if (value instanceof Number number && (isTicksKey(keyLower) || isMillisKey(keyLower))) {
            // 30 ticks is 1.5s and 8000 ms is "8s". Whole values drop the ".0".
            double seconds = number.doubleValue() / (isTicksKey(keyLower) ? 20.0 : 1000.0);
            return (seconds == Math.rint(seconds) ? String.valueOf((long) seconds) : String.valueOf(seconds)) + "s";
        }
        if (value instanceof List<?> list) {
            // An empty list shows "none" rather than a blank.
            return list.isEmpty() ? "none" : String.join(", ", list.stream().map(String::valueOf).toList());
        }
        return String.valueOf(value);
    }

    public static String capitalize(String str) {
        // Null and empty input come back unchanged. The rest of the word is lowercased, so
        // "sILENCE" becomes "Silence".
        if (str == null || str.isEmpty()) return str;
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }

    private GUIUtils() {}
}
