// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.plugin;

import org.bukkit.Server;
import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    String getName();
    boolean isEnabled();
    Server getServer();
    Logger getLogger();
    File getDataFolder();
}
