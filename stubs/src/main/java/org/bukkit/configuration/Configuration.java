// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);
    Configuration getDefaults();
    MemoryConfigurationOptions options();
}
