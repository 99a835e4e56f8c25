// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import standin.world.WorldActions;
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;

/**
 * The stand-in server's console: `java -jar standin-server.jar PLUGIN.jar` reads one action a line from stdin.
 * Tests: Console.boot(serverDir) loads the plug-in whose plugin.yml is on the context class path; exec(line); stop().
 */
public class Console {
    private final StandinServer server;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private JavaPlugin plugin;
    private boolean stopped;

    private Console(Path serverDir, ClassLoader cl, URL pluginYml, boolean capture) throws Exception {
        server = StandinServer.reset(serverDir);
        if (capture) server.setOut(new PrintStream(new Tee(System.out, captured), true, StandardCharsets.UTF_8));
        if (pluginYml == null) throw new IllegalStateException("No plugin.yml found");
        Map<String, Object> desc;
        try (InputStream in = pluginYml.openStream()) {
            desc = new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        plugin = server.load(desc, cl);
        server.enable(plugin);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar standin-server.jar PLUGIN.jar");
            System.exit(2);
        }
        URLClassLoader cl = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(cl);
        Console c = new Console(Path.of("."), cl, cl.findResource("plugin.yml"), false);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !c.stopped && (line = in.readLine()) != null; ) c.exec(line);
        c.stop();
        System.exit(0);
    }

    /** A fresh server in serverDir (plug-in data in serverDir/plugins/NAME) with the classpath's plug-in enabled. */
    public static Console boot(Path serverDir) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            return new Console(serverDir, cl, cl.getResource("plugin.yml"), true);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public StandinServer server() { return server; }
    public JavaPlugin plugin() { return plugin; }

    /** Runs one console action; returns what it printed (also echoed to the console). */
    public String exec(String line) {
        captured.reset();
        try {
            action(line);
        } catch (Throwable e) {
            server.out().println("Error in action '" + line.trim() + "': " + e);
            e.printStackTrace(server.out());
        }
        server.out().flush();
        return captured.toString(StandardCharsets.UTF_8);
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        server.disable(plugin);
        server.out().println("Server stopped");
    }

    private void action(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] w = line.split("\\s+");
        PrintStream out = server.out();
        switch (w[0]) {
            case "run", "tab" -> {
                if (w.length < 3) { out.println("Usage: " + w[0] + " NAME /command args"); return; }
                Player p = server.getPlayer(w[1]);
                if (p == null) { out.println("No such player: " + w[1]); return; }
                String cmd = raw.stripLeading().substring(w[0].length()).stripLeading().substring(w[1].length()).stripLeading();
                if (cmd.startsWith("/")) cmd = cmd.substring(1);
                if (w[0].equals("run")) runCommand(p, cmd.strip());
                else tab(p, cmd);
            }
            case "recipes" -> recipes(out);
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                server.tick(n);
                out.println("Ticked " + n + " (now tick " + server.getCurrentTick() + ")");
            }
            case "stop" -> stop();
            case "region" -> region(w, out);
            default -> {
                if (!WorldActions.handle(w)) out.println("Unknown action: " + w[0]);
            }
        }
    }

    private void runCommand(Player p, String cmdLine) {
        String[] parts = cmdLine.split(" ");
        String label = parts[0];
        PluginCommand c = server.getCommand(label);
        // An unknown label is reported only on the console here, while the real server sends the
        // player its unknown-command message.
        if (c == null) { server.out().println("Unknown command: /" + label); return; }
        if (c.getPermission() != null && !p.hasPermission(c.getPermission())) {
            p.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        boolean ok;
        try {
            ok = c.execute(p, label, args);
        } catch (Throwable e) {
            server.out().println("Unhandled exception executing command '" + cmdLine + "' in plugin " + c.getPlugin().getName());
            e.printStackTrace(server.out());
            p.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return;
        }
        if (!ok && !c.getUsage().isEmpty()) {
            for (String l : c.getUsage().replace("<command>", label).split("\n")) p.sendMessage(l);
        }
    }

    private void tab(Player p, String cmdLine) {
        int sp = cmdLine.indexOf(' ');
        List<String> result = new ArrayList<>();
        if (sp < 0) {
            // Offers every command name and alias that starts with the text, sorted, whatever the
            // player's permissions. The real server's command map leaves out commands the sender
            // lacks permission for and adds plugin-prefixed labels.
            for (String n : new TreeSet<>(server.commandNames())) if (n.startsWith(cmdLine.toLowerCase(Locale.ROOT))) result.add(n);
        } else {
            String label = cmdLine.substring(0, sp);
            PluginCommand c = server.getCommand(label);
            if (c == null) { server.out().println("Unknown command: /" + label); return; }
            if (c.getPermission() == null || p.hasPermission(c.getPermission())) {
                List<String> l = c.tabComplete(p, label, cmdLine.substring(sp + 1).split(" ", -1));
                if (l != null) result.addAll(l);
            }
        }
        server.out().println("Completions: " + result);
    }

    private void recipes(PrintStream out) {
        List<Recipe> all = server.getRecipes();
        out.println("Recipes: " + all.size());
        for (Recipe r : all) {
            ItemStack res = r.getResult();
            String result = " -> " + res.getType() + " x " + res.getAmount();
            if (r instanceof ShapedRecipe s) {
                out.println(s.getKey() + " shaped [" + String.join("|", s.getShape()) + "]" + result);
                s.getChoiceMap().forEach((k, v) -> out.println("  " + k + " = " + choice(v)));
            } else if (r instanceof ShapelessRecipe s) {
                List<String> parts = new ArrayList<>();
                for (RecipeChoice c : s.getChoiceList()) parts.add(choice(c));
                out.println(s.getKey() + " shapeless " + parts + result);
            } else {
                out.println(r.getClass().getSimpleName() + result);
            }
        }
    }

    private static String choice(RecipeChoice c) {
        if (c == null) return "(empty)";
        if (c instanceof RecipeChoice.MaterialChoice m) {
            StringJoiner j = new StringJoiner("/");
            m.getChoices().forEach(mat -> j.add(mat.name()));
            return j.toString();
        }
        return c.toString();
    }

    private void region(String[] w, PrintStream out) {
        if (w.length != 9 || !(w[8].equals("allow") || w[8].equals("deny"))) {
            out.println("Usage: region NAME X1 Y1 Z1 X2 Y2 Z2 allow|deny");
            return;
        }
        Set<String> flags = new LinkedHashSet<>();
        for (Flag<?> f : WorldGuard.getInstance().getFlagRegistry().getAll()) if (f instanceof StateFlag) flags.add(f.getName());
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = (int) Math.floor(Double.parseDouble(w[i + 2]));
        Region r = new Region(w[1], c[0], c[1], c[2], c[3], c[4], c[5], w[8].equals("allow"), flags);
        server.putRegion(r);
        out.println("Region " + r.name() + " (" + r.x1() + " " + r.y1() + " " + r.z1() + ") to (" + r.x2() + " " + r.y2() + " " + r.z2()
                + "): " + w[8] + " " + flags);
    }

    private static final class Tee extends OutputStream {
        private final OutputStream a, b;
        Tee(OutputStream a, OutputStream b) { this.a = a; this.b = b; }
        @Override public void write(int x) throws IOException { a.write(x); b.write(x); }
        @Override public void write(byte[] buf, int off, int len) throws IOException { a.write(buf, off, len); b.write(buf, off, len); }
        @Override public void flush() throws IOException { a.flush(); b.flush(); }
    }
}
