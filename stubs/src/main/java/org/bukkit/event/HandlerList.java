// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event;

/** Events declare one as in Bukkit; the stand-in's dispatch (StandinPluginManager) does not use it. */
public class HandlerList {
    public HandlerList() {}
}
