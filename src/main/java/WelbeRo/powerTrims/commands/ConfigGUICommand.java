/*
 * Handles the config command for players only: it first checks the permission that the GUI manager
 * asks for, then acts on the first argument. With no arguments it opens the main menu, "help"
 * prints a command and controls summary, and a known trim name opens that trim's settings. Any
 * other argument gets an error message. Tab completion suggests "help" and the trim names that
 * start with what has been typed.
 */
package WelbeRo.powerTrims.commands;

import WelbeRo.powerTrims.gui.ConfigGUIManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigGUICommand implements CommandExecutor, TabCompleter {
    
    private final ConfigGUIManager guiManager;
    
    public ConfigGUICommand(ConfigGUIManager guiManager) {
        this.guiManager = guiManager;
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, 
                            @NotNull String label, @NotNull String[] args) {
        
        // Only players can be shown an inventory GUI. Other senders get an error, and the method
        // returns true so Bukkit does not also print the usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Check permission
        String requiredPermission = guiManager.getRequiredPermission();
        // The permission node comes from the manager instead of being fixed here. It is echoed
        // back so the player knows exactly which node is missing.
        if (!player.hasPermission(requiredPermission)) {
            player.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            player.sendMessage(ChatColor.GRAY + "Required: " + requiredPermission);
            return true;
        }
        
        // Handle arguments
        if (args.length > 0) {
            // "help" is checked before the trim names and ignores case, so "HELP" works too.
            if (args[0].equalsIgnoreCase("help")) {
                sendHelp(player);
                return true;
            }
            
            // Try to open specific trim settings
            String[] trimNames = {"sentry", "silence", "vex", "ward", "wild", "coast", "dune", "eye", "host", "raiser", "rib", "snout", "spire", "tide", "wayfinder", "flow", "bolt"};
            // Only args[0] is read, and any extra arguments are ignored. The manager gets the
            // lower-case name from the list, not the typed text, so "VeX" opens "vex".
            for (String trim : trimNames) {
                if (trim.equalsIgnoreCase(args[0])) {
                    guiManager.openTrimSettings(player, trim);
                    return true;
                }
            }
            
            // Anything that is neither "help" nor a trim ends here. It still returns true, because
            // the error has already been reported.
            player.sendMessage(ChatColor.RED + "Unknown argument: " + args[0]);
            player.sendMessage(ChatColor.GRAY + "Use /ptconfig help for available commands.");
            return true;
        }
        
        // Open main menu
        guiManager.openMainMenu(player);
        return true;
    }
    
    /**
     * These lines only describe the GUI controls; nothing in this method acts on clicks. The empty
     * message separates the command list from the controls.
     */
    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501 " + ChatColor.DARK_PURPLE + 
                          "PowerTrims Config" + ChatColor.GOLD + " \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        player.sendMessage(ChatColor.YELLOW + "/ptconfig" + ChatColor.GRAY + " - Open the config GUI");
        player.sendMessage(ChatColor.YELLOW + "/ptconfig <trim>" + ChatColor.GRAY + " - Open settings for a specific trim");
        player.sendMessage(ChatColor.YELLOW + "/ptconfig help" + ChatColor.GRAY + " - Show this help message");
        player.sendMessage("");
        player.sendMessage(ChatColor.AQUA + "GUI Controls:");
        player.sendMessage(ChatColor.GREEN + "  Left-Click" + ChatColor.GRAY + " - Increase value (+1s)");
        player.sendMessage(ChatColor.RED + "  Right-Click" + ChatColor.GRAY + " - Decrease value (-1s)");
        player.sendMessage(ChatColor.GOLD + "  Shift-Click" + ChatColor.GRAY + " - Larger changes (±10s)");
        player.sendMessage(ChatColor.LIGHT_PURPLE + "  Drop (Q)" + ChatColor.GRAY + " - Type value in chat");
        player.sendMessage(ChatColor.AQUA + "  Middle-Click" + ChatColor.GRAY + " - Reset to default");
        player.sendMessage(ChatColor.GOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }
    
    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                     @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Only the first argument gets suggestions. Later positions return an empty list rather
        // than null, which stops Bukkit from falling back to player names.
        if (args.length == 1) {
            // This mirrors the trimNames array in onCommand, so a new trim must be added to both
            // for it to open and to complete.
            List<String> options = new ArrayList<>(Arrays.asList(
                "help", "sentry", "silence", "vex", "ward", "wild", "coast", "dune", "eye", "host",
                "raiser", "rib", "snout", "spire", "tide", "wayfinder", "flow", "bolt"
            ));
            
            // Lower-casing lets "SE" match "sentry". An empty first argument matches every option.
            String input = args[0].toLowerCase();
            for (String option : options) {
                if (option.startsWith(input)) {
                    completions.add(option);
                }
            }
        }
        
        return completions;
    }
}
