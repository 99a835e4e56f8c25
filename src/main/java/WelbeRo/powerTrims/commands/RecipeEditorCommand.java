/*
 * Opens the visual recipe editor for a single trim, for players who hold powertrims.admin. The
 * command needs exactly one argument, which is lower-cased and checked against TRIM_NAMES before
 * it reaches the GUI manager. Tab completion filters the same list by prefix.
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

public class RecipeEditorCommand implements CommandExecutor, TabCompleter {

    private final ConfigGUIManager configGUIManager;
    /**
     * A single list drives validation, the "Available trims" message and tab completion, so adding
     * a name here covers all three.
     */
    private static final List<String> TRIM_NAMES = Arrays.asList(
        "silence", "vex", "ward", "wild", "coast", "dune", "eye", "host",
        "raiser", "rib", "snout", "spire", "tide", "wayfinder", "flow", "bolt", "sentry"
    );

    public RecipeEditorCommand(ConfigGUIManager configGUIManager) {
        this.configGUIManager = configGUIManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern variable binds the cast Player for the rest of the method.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        // Check permission
        if (!player.hasPermission("powertrims.admin")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        // Zero arguments, or two or more, print usage instead of opening anything.
        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /ptrecipeeditor <trim>");
            player.sendMessage(ChatColor.GRAY + "Opens the visual recipe editor for a specific trim.");
            return true;
        }

        // Lowering the case before the lookup accepts "Vex" and always passes the lower-case name
        // on. The error message still shows the original text.
        String trimName = args[0].toLowerCase();
        if (!TRIM_NAMES.contains(trimName)) {
            player.sendMessage(ChatColor.RED + "Invalid trim name: " + args[0]);
            player.sendMessage(ChatColor.GRAY + "Available trims: " + String.join(", ", TRIM_NAMES));
            return true;
        }

        // Open the recipe editor GUI
        configGUIManager.openRecipeEditor(player, trimName);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            List<String> completions = new ArrayList<>();
            for (String trim : TRIM_NAMES) {
                if (trim.startsWith(prefix)) {
                    completions.add(trim);
                }
            }
            return completions;
        }
        // Any argument position other than the first gets an empty list, so nothing is suggested
        // there.
        return new ArrayList<>();
    }
}
