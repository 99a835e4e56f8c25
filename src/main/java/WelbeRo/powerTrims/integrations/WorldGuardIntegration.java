package WelbeRo.powerTrims.integrations;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The plug-in's own WorldGuard state flag; regions that deny it block abilities.
 */
public final class WorldGuardIntegration {

    /**
     * The name region owners set the flag by.
     */
    public static final String FLAG_NAME = "powertrims-abilities";
    private static StateFlag abilitiesFlag;

    /** Must run in onLoad, while WorldGuard still accepts new flags. */
    public static void registerFlag() {
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        try {
            // Defaults to allow, so regions that leave the flag unset permit abilities.
            StateFlag flag = new StateFlag(FLAG_NAME, true);
            registry.register(flag);
            abilitiesFlag = flag;
        } catch (Exception e) {
            // Another plug-in (or a reload) registered the name first: use that flag if it is a state flag.
            Object existing = registry.get(FLAG_NAME);
            // If the name belongs to another kind of flag, abilitiesFlag stays null and every
            // check passes.
            if (existing instanceof StateFlag stateFlag) {
                abilitiesFlag = stateFlag;
            }
        }
    }

    public static boolean canUseAbilities(Player player) {
        // A null player is allowed.
        return player == null || canUseAbilities(player.getLocation());
    }

    public static boolean canUseAbilities(Location location) {
        // Everything is allowed when the flag was never obtained or WorldGuard is off.
        if (abilitiesFlag == null || !Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            return true;
        }
        // Queried with no player, so region membership grants no exception. Only the flag's state
        // at the location counts.
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testState(BukkitAdapter.adapt(location), (LocalPlayer) null, abilitiesFlag);
    }

    private WorldGuardIntegration() {}
}
