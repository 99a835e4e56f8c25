package WelbeRo.powerTrims.ultimates;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface UltimateAbility {

    /**
     * Attempt to activate this ult for the player.
     * @return true if it started successfully, false otherwise.
     */
    boolean tryActivateUltimate(Player player);

    /**
     * Instantly finalize transformation.
     */
    void completeTransformation(Player player);

    /**
     * Revert immediately.
     * @param intentional true if player/admin reverted manually, false if natural end.
     */
    void revertTransformation(Player player, boolean intentional);

    /**
     * Cleanup all stored state for a player.
     */
    void cleanupPlayer(UUID uuid);

    /**
     * Releases state held for all players, for example on disable or reload.
     */
    void cleanupAll();

    /**
     * Text this ult contributes to the action bar.
     */
    String getUltimateActionbarString(Player player);
}
