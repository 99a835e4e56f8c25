// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import java.io.File;
import java.util.logging.Logger;

/** The other plug-ins the stand-in server always has (LibsDisguises, WorldGuard): present and enabled, nothing more. */
record StubPlugin(String getName) implements Plugin {
    /**
     * Always true here, whatever a real plugin's state.
     */
    @Override public boolean isEnabled() { return true; }
    @Override public Server getServer() { return StandinServer.get(); }
    @Override public Logger getLogger() { return StandinServer.consoleLogger(getName); }
    @Override public File getDataFolder() { return StandinServer.get().dataFolderOf(getName); }
}
