// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import standin.world.StandinWorld;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.*;
import java.util.logging.*;

/** The one stand-in server (a singleton, replaced on every boot). */
public class StandinServer implements Server {
    private static StandinServer instance;

    private final StandinPluginManager pluginManager = new StandinPluginManager();
    private final StandinScheduler scheduler = new StandinScheduler();
    private final StandinServices services = new StandinServices();
    private final List<Player> players = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final Map<String, Region> regions = new LinkedHashMap<>();
    private final Path serverDir;
    private PrintStream out = System.out;
    private StandinWorld world;
    private long currentTick;
    private String loadingName;

    private StandinServer(Path serverDir) { this.serverDir = serverDir; }

    public static StandinServer get() {
        if (instance == null) reset(Path.of("."));
        return instance;
    }

    /** A fresh server (and world), forgetting everything the previous one held. */
    public static StandinServer reset(Path serverDir) {
        instance = new StandinServer(serverDir);
        instance.world = new StandinWorld("world");
        // These two plug-in names always exist and count as enabled on every fresh server, whether
        // or not their jars are present. On a real server they exist only when installed.
        for (String name : List.of("LibsDisguises", "WorldGuard")) {
            StubPlugin p = new StubPlugin(name);
            instance.pluginManager.plugins.put(name, p);
            instance.enabled.add(p);
        }
        return instance;
    }

    public PrintStream out() { return out; }
    public void setOut(PrintStream out) { this.out = out; }
    public StandinWorld getWorld() { return world; }
    public long getCurrentTick() { return currentTick; }

    @Override public StandinPluginManager getPluginManager() { return pluginManager; }
    @Override public StandinScheduler getScheduler() { return scheduler; }
    @Override public StandinServices getServicesManager() { return services; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players)); }
    @Override public Player getPlayer(UUID id) {
        for (Player p : players) if (p.getUniqueId().equals(id)) return p;
        return null;
    }
    @Override public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches here. Bukkit's getPlayer(String) also falls
        // back to the online player whose name best starts with the text.
        for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public void addPlayer(Player p) { if (!players.contains(p)) players.add(p); }
    public void removePlayer(Player p) { players.remove(p); }

    public List<Recipe> getRecipes() { return new ArrayList<>(recipes.values()); }
    public boolean addRecipe(Recipe recipe) {
        if (!(recipe instanceof Keyed k)) throw new IllegalArgumentException("Recipe has no key: " + recipe);
        if (recipes.containsKey(k.getKey())) throw new IllegalStateException("Duplicate recipe ignored with ID " + k.getKey());
        recipes.put(k.getKey(), recipe);
        return true;
    }
    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }

    /** Runs n ticks, each paced to standin.tickMillis (default 50 ms) of real time: due tasks, then the world. */
    public void tick(int n) {
        // Time passes only when this is called; unlike a running server, nothing ticks in the
        // background.
        long millis = Long.getLong("standin.tickMillis", 50);
        for (int i = 0; i < n; i++) {
            long start = System.nanoTime();
            currentTick++;
            scheduler.runDue(currentTick);
            world.tick();
            long left = millis - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public List<Region> getRegions() { return new ArrayList<>(regions.values()); }
    public void putRegion(Region r) { regions.put(r.name(), r); }

    // ---- plug-ins ----
    public String loadingName() {
        if (loadingName == null) throw new IllegalStateException("JavaPlugin must be created by the stand-in server's loader");
        return loadingName;
    }
    public File dataFolderOf(String name) { return serverDir.resolve("plugins").resolve(name).toFile(); }
    public boolean isEnabled(Plugin p) { return enabled.contains(p); }
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    Set<String> commandNames() { return commands.keySet(); }
    public List<Plugin> getPlugins() { return new ArrayList<>(pluginManager.plugins.values()); }

    /** Creates the plug-in named by plugin.yml (already parsed) from the class loader, registers its commands, calls onLoad. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(Map<String, Object> desc, ClassLoader cl) throws Exception {
        String name = String.valueOf(desc.get("name"));
        // Only hard dependencies are checked, and a missing one throws IllegalStateException.
        // Bukkit reports an UnknownDependencyException and also orders loading by soft
        // dependencies.
        for (Object dep : (List<Object>) desc.getOrDefault("depend", List.of())) {
            if (pluginManager.getPlugin(String.valueOf(dep)) == null)
                throw new IllegalStateException("Could not load " + name + ": unknown dependency " + dep);
        }
        loadingName = name;
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(desc.get("main")), true, cl).getDeclaredConstructor().newInstance();
        } finally {
            loadingName = null;
        }
        pluginManager.plugins.put(name, plugin);
        Object cmds = desc.get("commands");
        if (cmds instanceof Map<?, ?> m) {
            m.forEach((k, v) -> {
                PluginCommand c = new PluginCommand(String.valueOf(k), plugin);
                Map<?, ?> o = v instanceof Map<?, ?> vm ? vm : Map.of();
                if (o.get("usage") != null) c.setUsage(String.valueOf(o.get("usage")));
                Object al = o.get("aliases");
                List<String> aliases = new ArrayList<>();
                if (al instanceof List<?> l) l.forEach(a -> aliases.add(String.valueOf(a)));
                else if (al != null) aliases.add(String.valueOf(al));
                c.setAliases(aliases);
                if (o.get("permission") != null) c.setPermission(String.valueOf(o.get("permission")));
                // Only plain names and aliases are registered, and the first one registered under
                // a label keeps it. Bukkit's command map also registers each as plugin-name:label.
                commands.putIfAbsent(c.getName().toLowerCase(Locale.ROOT), c);
                for (String a : aliases) commands.putIfAbsent(a.toLowerCase(Locale.ROOT), c);
            });
        }
        out.println("[" + name + "] Loading " + name + " v" + desc.getOrDefault("version", "?"));
        plugin.onLoad();
        return plugin;
    }

    public void enable(JavaPlugin p) {
        out.println("[" + p.getName() + "] Enabling " + p.getName());
        enabled.add(p);
        try {
            p.onEnable();
        } catch (Throwable e) {
            out.println("Error occurred while enabling " + p.getName());
            e.printStackTrace(out);
            disable(p);
        }
    }

    public void disable(JavaPlugin p) {
        if (!enabled.contains(p)) return;
        out.println("[" + p.getName() + "] Disabling " + p.getName());
        enabled.remove(p); // as in Bukkit: isEnabled() is already false in onDisable
        try {
            p.onDisable();
        } catch (Throwable e) {
            out.println("Error occurred while disabling " + p.getName());
            e.printStackTrace(out);
        }
        scheduler.cancelTasks(p);
        services.unregisterAll(p);
        pluginManager.unregisterAll(p);
    }

    /** A logger printing "[Name] message" to the console output. */
    public static Logger consoleLogger(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                PrintStream o = get().out();
                String lvl = r.getLevel() == Level.INFO ? "" : r.getLevel().getName() + ": ";
                // Prints the record's raw message, so parameters such as {0} are not filled in the
                // way a standard formatter would fill them.
                o.println("[" + name + "] " + lvl + r.getMessage());
                if (r.getThrown() != null) r.getThrown().printStackTrace(o);
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }
}
