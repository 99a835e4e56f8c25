// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;
import java.util.List;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;
    private String permission;

    public PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; }
    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public TabCompleter getTabCompleter() { return completer; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit instead uses the owning plugin as executor when none is set, checks the plugin
        // state and permission, and sends the usage text on false.
        if (executor == null) return false;
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        TabCompleter t = completer != null ? completer : executor instanceof TabCompleter tc ? tc : null;
        return t == null ? null : t.onTabComplete(sender, this, label, args);
    }
}
