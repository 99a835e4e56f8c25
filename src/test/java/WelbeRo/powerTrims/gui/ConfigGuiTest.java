/*
 * Drives the /ptconfig menus with clicks and chat input, then checks what the menus show, what was
 * written to config.yml and what the config manager reports. A right-click toggle on the main menu
 * saves at once. Value edits on a trim's settings menu stay in memory until the save button writes
 * and applies them. Slots are found by the config path shown in their lore where the layout may
 * vary, and by fixed numbers for buttons.
 */
package WelbeRo.powerTrims.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import WelbeRo.powerTrims.StandinTestBase;

import java.io.File;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ConfigGuiTest extends StandinTestBase {

    /**
     * Reads the file fresh on every call, so edits held only by the menu never show up here.
     */
    private YamlConfiguration savedConfig() {
        return YamlConfiguration.loadConfiguration(new File(serverDir.toFile(), "plugins/PowerTrims/config.yml"));
    }

    @Test
    void rightClickOnATrimTogglesItSavesAndReopensTheMenu() {
        run("join Steve", "op Steve", "run Steve /ptconfig");
        assertTrue(openTitle("Steve").contains("PowerTrims Config"));
        // Seventeen items carry the toggle hint, and Sentry sits in slot 10.
        assertEquals(17, countSlots("Steve", "Right-click to toggle"));
        assertTrue(slotText("Steve", 10).contains("Sentry Trim"));
        assertTrue(slotText("Steve", 10).contains("Enabled"));

        // The two ticks let the menu reopen after the toggle is saved.
        run("click Steve 10 RIGHT", "tick 2");

        assertTrue(openTitle("Steve").contains("PowerTrims Config"));
        assertTrue(slotText("Steve", 10).contains("Disabled"));
        // The default of true would make this fail if the key were absent, so it proves false was
        // actually written.
        assertFalse(savedConfig().getBoolean("trims.sentry", true));
        assertFalse(plugin().getConfigManager().isTrimEnabled("sentry"));
        // Only the trim that was clicked changes.
        assertTrue(plugin().getConfigManager().isTrimEnabled("silence"));
    }

    @Test
    void clicksAndChatInputEditInMemoryUntilSaveAndApply() {
        run("join Steve", "op Steve", "run Steve /ptconfig", "click Steve 11 LEFT");
        assertEquals("Silence Settings", openTitle("Steve"));
        assertTrue(slotText("Steve", 4).contains("Warden's Roar"));
        // Settings are located by their config path in the lore rather than by fixed slots.
        int cooldown = slotOf("Steve", "silence.primary.cooldown");
        int duration = slotOf("Steve", "silence.primary.potion_duration_ticks");
        assertTrue(slotText("Steve", cooldown).contains("Value: 30s"));

        // Left-click adds one second (30s to 31s). Shift-right can push the duration below zero
        // (-5s), and middle-click then sets it to 5s.
        run("click Steve " + cooldown + " LEFT");
        assertTrue(slotText("Steve", cooldown).contains("Value: 31s"));
        run("click Steve " + duration + " SHIFT_RIGHT");
        assertTrue(slotText("Steve", duration).contains("Value: -5s"));
        run("click Steve " + duration + " MIDDLE");
        assertTrue(slotText("Steve", duration).contains("Value: 5s"));

        // The drop key starts chat input for this setting.
        run("click Steve " + cooldown + " DROP");
        assertTrue(said("Steve").contains("Editing: Cooldown"));
        // The typed 12 is shown as 12s. After the save it is stored as 12000, so this cooldown is
        // kept in milliseconds but edited in seconds.
        run("chat Steve 12", "tick 1");
        assertTrue(said("Steve").contains("Value updated to 12s"));
        assertEquals("Silence Settings", openTitle("Steve"));
        assertTrue(slotText("Steve", cooldown).contains("Value: 12s"));
        // Nothing is written yet, because chat input edits only the in-memory copy.
        assertFalse(savedConfig().contains("silence.primary.cooldown"));

        // Slot 49 saves to file and applies to the running plugin.
        run("click Steve 49 LEFT");

        assertEquals(12000, savedConfig().getLong("silence.primary.cooldown"));
        assertEquals(12000, plugin().getConfigManager().getLong("silence.primary.cooldown"));
    }

    @Test
    void aTrimWithItsOwnDisplaySettingsStaysEnabledAndItsLoreShowsSecondsAsSeconds() throws Exception {
        // Only wild's display_name is set under trims, yet the trim still counts as enabled. The
        // passive's cooldown_seconds value is shown as 60 seconds without any millisecond
        // conversion.
        restartWith("config.yml", "trims:\n  wild:\n    display_name: '&2Jungle'\nwild:\n  passive:\n    cooldown_seconds: 60\n");
        run("join Steve", "op Steve", "run Steve /ptconfig wild");

        assertTrue(plugin().getConfigManager().isTrimEnabled("wild"));
        assertTrue(slotText("Steve", 4).contains("Vine Grapple"));
        assertTrue(slotText("Steve", 4).contains("Cooldown: 60 seconds"));
    }

    @Test
    void badInputCancelUndoResetAndUnknownArgumentsAreHandled() {
        run("join Steve", "op Steve", "run Steve /ptconfig nosuchtrim");
        assertTrue(said("Steve").contains("Unknown argument: nosuchtrim"));

        run("run Steve /ptconfig silence");
        int cooldown = slotOf("Steve", "silence.primary.cooldown");
        // Non-numeric input is rejected and input stays open. "cancel" ends it and leaves the
        // value at 30s.
        run("click Steve " + cooldown + " DROP", "chat Steve abc", "tick 1");
        assertTrue(said("Steve").contains("Invalid number!"));
        run("chat Steve cancel", "tick 1");
        assertTrue(said("Steve").contains("Input cancelled."));
        assertTrue(slotText("Steve", cooldown).contains("Value: 30s"));

        // Slot 46 takes back the +1 and slot 47 restores 30s after the shift-left change.
        run("click Steve " + cooldown + " LEFT", "click Steve 46 LEFT");
        assertTrue(slotText("Steve", cooldown).contains("Value: 30s"));
        run("click Steve " + cooldown + " SHIFT_LEFT", "click Steve 47 LEFT");
        assertTrue(slotText("Steve", cooldown).contains("Value: 30s"));

        // Slot 51 opens the recipe editor. On a reopened settings menu, slot 45 goes back to the
        // main menu.
        run("click Steve 51 LEFT");
        assertEquals("Recipe Editor: Silence", openTitle("Steve"));
        run("run Steve /ptconfig silence", "click Steve 45 LEFT");
        assertTrue(openTitle("Steve").contains("PowerTrims Config"));

        Command command = plugin().getCommand("ptconfig");
        // The prefix "s" completes to the matching trims in this order.
        List<String> completions = plugin().getCommand("ptconfig").getTabCompleter()
                .onTabComplete(player("Steve"), command, "ptconfig", new String[]{"s"});
        assertEquals(List.of("sentry", "silence", "snout", "spire"), completions);
    }
}
