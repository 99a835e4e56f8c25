package WelbeRo.powerTrims.Logic;

import org.bukkit.inventory.meta.trim.TrimPattern;

/**
 * A player's armour read as a mix. A full set of one pattern is valid and not mixed; a dual core
 * (two and two) and a utility mix (three and one) are mixed; anything else is invalid.
 */
public record MixedTrimResult(TrimPattern primary, TrimPattern secondary, boolean isDualCore, boolean isUtility) {

    /**
     * A null primary makes isValid false, and both flags false make isMixed false.
     */
    public static final MixedTrimResult INVALID = new MixedTrimResult(null, null, false, false);

    public boolean isValid() {
        return primary != null;
    }

    /**
     * A full single-pattern set is valid but never mixed.
     */
    public boolean isMixed() {
        return isDualCore || isUtility;
    }
}
