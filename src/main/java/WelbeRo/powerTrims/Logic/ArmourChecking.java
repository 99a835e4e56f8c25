package WelbeRo.powerTrims.Logic;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;

/**
 * Armour checks shared by the trims and ultimates.
 */
public final class ArmourChecking {

    /** The pattern of a trimmed armour piece, or null for an empty or untrimmed item. */
    public static TrimPattern getTrimPattern(ItemStack item) {
        // Empty slots and items that are not armour give null rather than failing.
        if (item == null || !(item.getItemMeta() instanceof ArmorMeta meta) || !meta.hasTrim()) return null;
        return meta.getTrim().getPattern();
    }

    /** Helmet, chestplate, leggings and boots, in that order. */
    public static ItemStack[] getArmourPieces(Player player) {
        PlayerInventory inv = player.getInventory();
        return new ItemStack[]{inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots()};
    }

    public static boolean hasFullTrimmedArmor(Player player, TrimPattern pattern) {
        for (ItemStack piece : getArmourPieces(player)) {
            // A null pattern never matches, so an empty or untrimmed slot anywhere makes the set
            // not full.
            if (pattern == null || !pattern.equals(getTrimPattern(piece))) return false;
        }
        return true;
    }

    /** The pattern of a full single-pattern set, else null. */
    public static TrimPattern getEquippedTrim(Player player) {
        TrimPattern pattern = getTrimPattern(player.getInventory().getHelmet());
        // The helmet's pattern is the candidate; any other piece that differs, or an untrimmed
        // helmet, yields null.
        return hasFullTrimmedArmor(player, pattern) ? pattern : null;
    }

    public static boolean hasFullUpgradedArmor(Player player, TrimPattern pattern, NamespacedKey upgradeKey) {
        if (!hasFullTrimmedArmor(player, pattern)) return false;
        for (ItemStack piece : getArmourPieces(player)) {
            // Every piece here is trimmed armour, because hasFullTrimmedArmor passed, so
            // getItemMeta has a meta to read.
            if (!piece.getItemMeta().getPersistentDataContainer().has(upgradeKey, PersistentDataType.BYTE)) return false;
        }
        return true;
    }

    private ArmourChecking() {}
}
