// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
    String getName();
    boolean isOp();
}
