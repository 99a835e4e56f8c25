// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
