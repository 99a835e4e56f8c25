package WelbeRo.powerTrims;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Console;
import standin.server.StandinServer;
import standin.world.StandinPlayer;

/**
 * Starts the stand-in server with the plug-in, as its console does, and plays it through console actions.
 */
public abstract class StandinTestBase {

    @TempDir
    protected Path serverDir;
    protected Console console;

    @BeforeEach
    void startServer() {
        console = Console.boot(serverDir);
    }

    @AfterEach
    void stopServer() {
        console.stop();
    }

    /** Stops the server, writes a file into the plug-in's data folder and starts it again. */
    protected void restartWith(String fileName, String content) throws IOException {
        // The server is stopped first so the file is already in place when the plug-in loads on
        // the next boot.
        console.stop();
        Path file = serverDir.resolve("plugins/PowerTrims/" + fileName);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        // The field is reassigned, so the @AfterEach stop acts on the rebooted server.
        console = Console.boot(serverDir);
    }

    /** Runs console actions; returns what they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(console.exec(line));
        return out.toString();
    }

    protected PowerTrimss plugin() {
        return (PowerTrimss) console.plugin();
    }

    /** Sets config values, saves and reloads the plug-in as its config GUI does. */
    protected void configure(Object... pathsAndValues) {
        // Arguments alternate between path and value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String path throws ClassCastException.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            plugin().getConfig().set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        plugin().saveConfig();
        // Saving and then reloading lets the plug-in act on the new values within the same test.
        plugin().reloadPlugin();
    }

    protected Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    /** A player's UUID as the stand-in (an offline-mode server) gives it, for the data files. */
    protected static UUID uuid(String name) {
        // This is the name-based (MD5, version 3) UUID of "OfflinePlayer:" plus the name, so a
        // data file keyed by it matches the player who joins under that name.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    protected LivingEntity living(String name) {
        return (LivingEntity) entity(name);
    }

    protected Entity entity(String name) {
        return StandinServer.get().getWorld().getEntity(name);
    }

    /** Everything the player was sent, without colour codes. */
    protected String said(String name) {
        List<String> messages = ((StandinPlayer) player(name)).getMessages();
        return strip(String.join("\n", messages));
    }

    protected String actionBar(String name) {
        // String.valueOf turns a missing action bar into "null" rather than throwing.
        return strip(String.valueOf(((StandinPlayer) player(name)).getLastActionBar()));
    }

    /** The open inventory's item in a slot: display name and lore, without colour codes. */
    protected String slotText(String name, int slot) {
        ItemStack item = player(name).getOpenInventory().getTopInventory().getItem(slot);
        // An empty slot reads as "", so contains() checks fail instead of throwing.
        if (item == null) return "";
        // Null lore is read as an empty list, which leaves the display name followed by one
        // newline.
        return strip(item.getItemMeta().getDisplayName() + "\n" + String.join("\n", item.getItemMeta().getLore() == null ? List.of() : item.getItemMeta().getLore()));
    }

    /** The first slot of the open inventory whose item shows the text. */
    protected int slotOf(String name, String text) {
        // Only the opened (top) inventory is searched, never the player's own, and the first
        // matching slot wins.
        for (int slot = 0; slot < player(name).getOpenInventory().getTopInventory().getSize(); slot++) {
            if (slotText(name, slot).contains(text)) return slot;
        }
        throw new AssertionError(text + " is not shown to " + name);
    }

    protected int countSlots(String name, String text) {
        int count = 0;
        for (int slot = 0; slot < player(name).getOpenInventory().getTopInventory().getSize(); slot++) {
            if (slotText(name, slot).contains(text)) count++;
        }
        return count;
    }

    protected String openTitle(String name) {
        return strip(player(name).getOpenInventory().getTitle());
    }

    protected static String strip(String text) {
        // "§." drops the section sign together with the single code character after it.
        return text.replaceAll("§.", "");
    }
}
