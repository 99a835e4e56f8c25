// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
    protected Configuration defaults;
    private MemoryConfigurationOptions options;

    public MemoryConfiguration() {}
    public MemoryConfiguration(Configuration defaults) { this.defaults = defaults; }

    @Override public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new MemoryConfiguration();
        defaults.set(path, value);
    }
    /**
     * Null is accepted here, unlike Bukkit, which rejects null defaults.
     */
    @Override public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    @Override public Configuration getDefaults() { return defaults; }
    @Override public MemoryConfigurationOptions options() {
        if (options == null) options = new MemoryConfigurationOptions();
        return options;
    }
}
