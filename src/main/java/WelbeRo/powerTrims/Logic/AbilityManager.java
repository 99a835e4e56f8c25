package WelbeRo.powerTrims.Logic;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;

/**
 * Runs each trim's primary ability; every concrete trim registers its own in its constructor.
 */
public class AbilityManager {

    /**
     * One ability per pattern; registering the same pattern again replaces the earlier ability.
     */
    private final Map<TrimPattern, Consumer<Player>> primaryAbilities = new HashMap<>();

    public void registerPrimaryAbility(TrimPattern pattern, Consumer<Player> ability) {
        primaryAbilities.put(pattern, ability);
    }

    /** Does nothing for a pattern with no registered trim. */
    public void activatePrimaryAbility(Player player, TrimPattern pattern) {
        // A pattern nobody registered finds no ability and nothing happens.
        Consumer<Player> ability = primaryAbilities.get(pattern);
        if (ability != null) {
            ability.accept(player);
        }
    }
}
