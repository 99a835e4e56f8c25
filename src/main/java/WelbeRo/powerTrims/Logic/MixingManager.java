/*
 * Reads the four worn armour pieces as a mixed set and decides whether a mixed set may cast.
 * getPlayerMixState counts patterns over the pieces from ArmourChecking and returns INVALID when
 * any piece is untrimmed or more than two patterns appear. canAffordCast then compares the
 * player's food level with the configured minimum for the kind of mix.
 */
package WelbeRo.powerTrims.Logic;

import WelbeRo.powerTrims.config.ConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.trim.TrimPattern;

/**
 * Reads mixed armour sets (trim_mixing in config.yml).
 */
public class MixingManager {

    private final ConfigManager configManager;

    public MixingManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public boolean isEnabled() {
        return configManager.getBoolean("trim_mixing.enabled");
    }

    public MixedTrimResult getPlayerMixState(Player player) {
        Map<TrimPattern, Integer> counts = new LinkedHashMap<>();
        for (ItemStack piece : ArmourChecking.getArmourPieces(player)) {
            TrimPattern pattern = ArmourChecking.getTrimPattern(piece);
            // One empty or untrimmed slot makes the whole set invalid, even if the other three
            // pieces match.
            if (pattern == null) return MixedTrimResult.INVALID;
            counts.merge(pattern, 1, Integer::sum);
        }
        if (counts.size() == 1) {
            return new MixedTrimResult(counts.keySet().iterator().next(), null, false, false);
        }
        // Two patterns over four pieces can only split 2+2, 3+1 or 1+3.
        if (counts.size() != 2) return MixedTrimResult.INVALID;

        TrimPattern chest = ArmourChecking.getTrimPattern(player.getInventory().getChestplate());
        TrimPattern main = null;
        TrimPattern other = null;
        for (Map.Entry<TrimPattern, Integer> entry : counts.entrySet()) {
            // Dual core: the chestplate's pattern is the "Set"; utility: the three-piece pattern leads.
            boolean leads = entry.getValue() == 3 || (entry.getValue() == 2 && entry.getKey().equals(chest));
            // Example: a Coast helmet and chestplate with Wild leggings and boots makes Coast main
            // through the chestplate. In a 3+1 split, the three-piece pattern is main and the
            // single piece is other.
            if (leads) main = entry.getKey(); else other = entry.getKey();
        }
        boolean dualCore = counts.containsValue(2);
        return new MixedTrimResult(main, other, dualCore, !dualCore);
    }

    public boolean canAffordCast(Player player, MixedTrimResult result) {
        // A full single-pattern set skips the food check.
        if (!result.isMixed()) return true;
        int required = result.isDualCore()
                ? configManager.getConfig().getInt("trim_mixing.dual_core.min_food_to_cast", 4)
                : configManager.getConfig().getInt("trim_mixing.utility_mix.min_food_to_cast", 2);
        // Example with the fallback values: at food 3, a dual core fails its minimum of 4, while a
        // utility mix passes its minimum of 2.
        return player.getFoodLevel() >= required;
    }
}
