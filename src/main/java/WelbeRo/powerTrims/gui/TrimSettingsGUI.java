/*
 * Builds and drives one trim's 54-slot settings inventory. open attaches a fresh inventory to the
 * holder and renders it. render lays down a border, the trim's info item, up to 28 setting items
 * and six buttons, and records in slotPaths which slot shows which config path. handleClick looks
 * the clicked slot up in slotPaths first, sending setting slots to editSetting and every other
 * slot to the buttons. Each edit records the old value with the manager before it changes the live
 * config, then re-renders the holder's inventory so the items show the new values.
 */
package WelbeRo.powerTrims.gui;

import WelbeRo.powerTrims.PowerTrimss;
import WelbeRo.powerTrims.config.ConfigManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * One trim's settings page: every leaf setting under "&lt;trim&gt;." (config and defaults), edited with
 * the controls /ptconfig help lists. Edits stay in memory until Save &amp; Apply.
 */
public class TrimSettingsGUI {

    /**
     * The inner 7-by-4 block of the grid, 28 slots, so settings after the 28th path are not shown.
     * None of these slots overlap the button slots 45 to 52, so a click never matches both a
     * setting and a button.
     */
    private static final int[] SETTING_SLOTS = {
            10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34, 37, 38, 39, 40, 41, 42, 43};
    private static final int INFO_SLOT = 4;
    private static final int BACK_SLOT = 45;
    private static final int UNDO_SLOT = 46;
    private static final int RESET_SLOT = 47;
    private static final int SAVE_SLOT = 49;
    private static final int EDIT_RECIPE_SLOT = 51;
    private static final int VIEW_RECIPE_SLOT = 52;

    private final PowerTrimss plugin;
    private final ConfigGUIManager manager;
    private final String trimName;
    private final String title;
    private final ConfigGUIManager.ConfigGUIHolder holder;
    /**
     * Maps a slot to the full config path of the setting shown there. It is cleared and refilled
     * on every render, so only slots in the current layout resolve.
     */
    private final Map<Integer, String> slotPaths = new LinkedHashMap<>();

    public TrimSettingsGUI(PowerTrimss plugin, ConfigGUIManager manager, String trimName) {
        this.plugin = plugin;
        this.manager = manager;
        // Lower-cased so config paths, the holder id and later lookups all use one spelling, e.g.
        // "Silence" becomes "silence".
        this.trimName = trimName.toLowerCase();
        this.title = GUIUtils.getTrimColor(trimName) + GUIUtils.capitalize(trimName) + " Settings";
        this.holder = manager.createHolder("trim_settings_" + this.trimName);
    }

    public String getGuiTitle() {
        return title;
    }

    public void open(Player player) {
        Inventory gui = Bukkit.createInventory(holder, 54, title);
        // Set before render so that later re-renders through holder.getInventory() reach this same
        // inventory.
        holder.setInventory(gui);
        render(gui);
        player.openInventory(gui);
    }

    /** Leaf paths under the trim's section, defaults first, then keys only the file holds. */
    private List<String> settingPaths() {
        // The LinkedHashSet drops a path found in both the defaults and the file, and keeps the
        // defaults' order.
        Set<String> paths = new LinkedHashSet<>();
        FileConfiguration config = plugin.getConfig();
        ConfigurationSection defaults = config.getDefaults();
        for (ConfigurationSection section : new ConfigurationSection[]{
                defaults == null ? null : defaults.getConfigurationSection(trimName), config.getConfigurationSection(trimName)}) {
            if (section == null) continue;
            for (String key : section.getKeys(true)) {
                // getKeys(true) lists nested sections as well as values, so sections are skipped
                // and only leaves become settings, e.g. "silence.ult.max_rage" but not
                // "silence.ult".
                if (!(section.get(key) instanceof ConfigurationSection)) paths.add(trimName + "." + key);
            }
        }
        return new ArrayList<>(paths);
    }

    private void render(Inventory gui) {
        gui.clear();
        slotPaths.clear();
        ItemStack border = GUIUtils.createBorderPane();
        // Every slot gets the border first; the info, setting and button items then overwrite
        // their own slots.
        for (int i = 0; i < 54; i++) gui.setItem(i, border);

        ConfigManager configManager = plugin.getConfigManager();
        Material template = GUIUtils.getTrimMaterial(trimName);
        // Paper stands in when getTrimMaterial finds no smithing template for this name.
        gui.setItem(INFO_SLOT, GUIUtils.createGuiItem(template != null ? template : Material.PAPER,
                configManager.getTrimDisplayName(trimName), configManager.getTrimLore(trimName).toArray(new String[0])));

        List<String> paths = settingPaths();
        for (int i = 0; i < SETTING_SLOTS.length; i++) {
            // Unused setting slots are emptied rather than left as border, e.g. 5 settings fill
            // slots 10 to 14 and leave slots 15 to 43 blank.
            if (i >= paths.size()) {
                gui.setItem(SETTING_SLOTS[i], null);
                continue;
            }
            String path = paths.get(i);
            // The value is read from the live config, so edits that have not been saved already
            // show here.
            Object value = plugin.getConfig().get(path);
            // A boolean shows as lime dye when true and grey dye when false; any other value shows
            // as paper.
            Material material = value instanceof Boolean b ? (b ? Material.LIME_DYE : Material.GRAY_DYE) : Material.PAPER;
            // The item name comes from the last path segment, e.g. "silence.ult.max_rage" shows as
            // "Max Rage".
            gui.setItem(SETTING_SLOTS[i], GUIUtils.createGuiItem(material,
                    ChatColor.YELLOW + GUIUtils.formatConfigKey(path.substring(path.lastIndexOf('.') + 1)),
                    ChatColor.GRAY + "Value: " + ChatColor.AQUA + GUIUtils.formatValueForDisplay(value, path.toLowerCase()),
                    "",
                    ChatColor.DARK_GRAY + path));
            slotPaths.put(SETTING_SLOTS[i], path);
        }

        gui.setItem(BACK_SLOT, GUIUtils.createGuiItem(Material.ARROW, ChatColor.YELLOW + "\u2190 Back", ChatColor.GRAY + "Return to the main menu"));
        gui.setItem(UNDO_SLOT, GUIUtils.createGuiItem(Material.CLOCK, ChatColor.GOLD + "\u21b6 Undo", ChatColor.GRAY + "Put back the values from before your edits"));
        gui.setItem(RESET_SLOT, GUIUtils.createGuiItem(Material.TNT, ChatColor.RED + "Reset Trim", ChatColor.GRAY + "Put back this trim's defaults"));
        gui.setItem(SAVE_SLOT, GUIUtils.createGuiItem(Material.EMERALD, ChatColor.GREEN + "\u2714 Save & Apply", ChatColor.GRAY + "Write config.yml and reload"));
        gui.setItem(EDIT_RECIPE_SLOT, GUIUtils.createGuiItem(Material.CRAFTING_TABLE, ChatColor.AQUA + "Edit Recipe", ChatColor.GRAY + "Open the recipe editor"));
        gui.setItem(VIEW_RECIPE_SLOT, GUIUtils.createGuiItem(Material.BOOK, ChatColor.AQUA + "View Recipe", ChatColor.GRAY + "Show this trim's recipe"));
    }

    public void handleClick(Player player, int slot, ClickType click) {
        String path = slotPaths.get(slot);
        if (path != null) {
            editSetting(player, path, click);
            return;
        }
        switch (slot) {
            case BACK_SLOT -> manager.openMainMenu(player);
            case UNDO_SLOT -> {
                manager.undoChanges(player);
                player.sendMessage(ChatColor.YELLOW + "[PowerTrims] " + ChatColor.WHITE + "Changes undone.");
                render(holder.getInventory());
            }
            case RESET_SLOT -> {
                // Each current value is recorded before the reset, so Undo can bring it back.
                for (String settingPath : settingPaths()) {
                    manager.recordChange(player, settingPath, plugin.getConfig().get(settingPath));
                }
                manager.resetTrimToDefault(trimName);
                player.sendMessage(ChatColor.YELLOW + "[PowerTrims] " + ChatColor.WHITE + GUIUtils.capitalize(trimName)
                        + " reset to defaults. Save & Apply to keep it.");
                render(holder.getInventory());
            }
            case SAVE_SLOT -> {
                manager.saveAndApply(player);
                player.sendMessage(ChatColor.GREEN + "[PowerTrims] " + ChatColor.WHITE + "Settings saved and applied.");
                // Reopens the page through the manager instead of re-rendering this inventory.
                manager.openTrimSettings(player, trimName);
            }
            case EDIT_RECIPE_SLOT -> manager.openRecipeEditor(player, trimName);
            case VIEW_RECIPE_SLOT -> plugin.getRecipeViewerGUI().open(player, trimName);
            default -> { }
        }
    }

    /**
     * A middle click restores the default. A drop, or any value that is neither a number nor a
     * boolean, goes to chat input. Any other click flips a boolean or steps a number.
     */
    private void editSetting(Player player, String path, ClickType click) {
        Object value = plugin.getConfig().get(path);
        String keyLower = path.toLowerCase();
        Object newValue;

        if (click == ClickType.MIDDLE) {
            ConfigurationSection defaults = plugin.getConfig().getDefaults();
            newValue = defaults == null ? null : defaults.get(path);
            // With no default for the path nothing changes, and no undo entry is recorded.
            if (newValue == null) return;
        } else if (click == ClickType.DROP || !(value instanceof Number || value instanceof Boolean)) {
            // Milliseconds go to chat input as a Long, so the player types seconds.
            Object current = value instanceof Number n && GUIUtils.isMillisKey(keyLower) ? n.longValue() : value;
            manager.startChatInput(player, path, current, trimName);
            return;
        } else if (value instanceof Boolean b) {
            newValue = !b;
        } else {
            // One click moves one second for tick and millisecond keys and 1 for other keys. Shift
            // multiplies the step by ten and a right click subtracts it, e.g. a 400-tick value
            // goes to 420 on a left click and to 200 on a shift-right click.
            double step = GUIUtils.isTicksKey(keyLower) ? 20 : GUIUtils.isMillisKey(keyLower) ? 1000 : 1;
            if (click.isShiftClick()) step *= 10;
            if (click.isRightClick()) step = -step;
            Number number = (Number) value;
            // The stored number type is kept: ints and longs stay whole, and other numbers are
            // rounded to two decimals, e.g. 1.234 left-clicked becomes 2.23.
            if (value instanceof Integer) newValue = (int) (number.intValue() + step);
            else if (value instanceof Long) newValue = (long) (number.longValue() + step);
            else newValue = Math.round((number.doubleValue() + step) * 100.0) / 100.0;
        }

        // The old value is recorded before the new one is set, so Undo can restore it.
        manager.recordChange(player, path, value);
        plugin.getConfig().set(path, newValue);
        render(holder.getInventory());
    }
}
