// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import standin.server.StandinServer;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Constructed by the stand-in server's loader, which names the plug-in and its data folder first. */
public abstract class JavaPlugin implements Plugin {
    private final String name;
    private final File dataFolder, configFile;
    private final Logger logger;
    private FileConfiguration newConfig;

    public JavaPlugin() {
        StandinServer server = StandinServer.get();
        this.name = server.loadingName();
        this.dataFolder = server.dataFolderOf(name);
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = StandinServer.consoleLogger(name);
    }

    @Override public final String getName() { return name; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final Server getServer() { return StandinServer.get(); }
    @Override public final boolean isEnabled() { return StandinServer.get().isEnabled(this); }

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    public FileConfiguration getConfig() {
        if (newConfig == null) reloadConfig();
        return newConfig;
    }

    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream in = getResource("config.yml");
        if (in != null) newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            if (in == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            dataFolder.mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
        }
    }

    public InputStream getResource(String filename) {
        ClassLoader cl = getClass().getClassLoader();
        return cl == null ? null : cl.getResourceAsStream(filename);
    }

    /**
     * Only a command registered under its plain name or alias is found here. Bukkit's JavaPlugin
     * also tries the name prefixed with the plug-in's name and a colon.
     */
    public PluginCommand getCommand(String name) {
        PluginCommand c = StandinServer.get().getCommand(name);
        return c != null && c.getPlugin() == this ? c : null;
    }

    @Override public String toString() { return name; }
}
