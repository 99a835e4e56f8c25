/*
 * Formats chat for players: errors get a red plugin tag, and trim messages get a trim-name tag in
 * the given colour followed by white text.
 */
package WelbeRo.powerTrims.Logic;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class Messaging {

    public static void sendError(Player player, String message) {
        player.sendMessage(ChatColor.RED + "[PowerTrims] " + message);
    }

    public static void sendTrimMessage(Player player, String trimName, ChatColor color, String message) {
        player.sendMessage(color + "[" + trimName + "] " + ChatColor.WHITE + message);
    }

    private Messaging() {}
}
