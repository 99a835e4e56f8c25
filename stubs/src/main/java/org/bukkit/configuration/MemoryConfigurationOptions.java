// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.configuration;

public class MemoryConfigurationOptions {
    private boolean copyDefaults;

    public boolean copyDefaults() { return copyDefaults; }
    public MemoryConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
}
