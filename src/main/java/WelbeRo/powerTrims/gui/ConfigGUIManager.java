/*
 * Runs an admin configuration menu as a Bukkit listener: a main menu of trims, per-trim settings
 * screens handed to TrimSettingsGUI, a recipe editor handed to RecipeEditorGUI, and chat-based
 * entry of single values. Inventory clicks are routed by the ConfigGUIHolder type of the top
 * inventory, and trim_settings_ clicks go to the TrimSettingsGUI stored for that player by
 * openTrimSettings. Editing a value closes the inventory and stores a PendingInput; the player's
 * next chat message is parsed and written to the in-memory config on the main thread, then the
 * settings screen reopens. Each path's value before its first edit is kept per player, so
 * undoChanges can restore it until saveAndApply writes the file and reloads.
 */
package WelbeRo.powerTrims.gui;

import WelbeRo.powerTrims.PowerTrimss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Manages the in-game configuration GUI for PowerTrims.
 * Supports per-trim settings, recipe editing, and chat input for editing
 * config values (with a clickable button for item names).
 */
public class ConfigGUIManager implements Listener {

    private final PowerTrimss plugin;
    /**
     * Used only as the visible title; the listener recognises the menu by its holder type, not by
     * this text.
     */
    private final String MAIN_MENU_TITLE = ChatColor.DARK_PURPLE + "\u2699 PowerTrims Config";

    /**
     * Order matters: index i is drawn in trimSlots[i] by openMainMenu and resolved back by
     * handleMainMenuClick, so both slot arrays must keep the same length and order as this one (17
     * each).
     */
    private static final String[] TRIM_NAMES = {
            "sentry", "silence", "vex", "ward", "wild",
            "coast", "dune", "eye", "host", "raiser",
            "rib", "snout", "spire", "tide", "wayfinder", "flow", "bolt"
    };

    // Sub-GUIs
    private final RecipeEditorGUI recipeEditorGUI;
    /**
     * Lets onInventoryClick find the screen that a trim_settings_ click belongs to; entries are
     * dropped when the main menu opens or after the settings screen closes back to the player's
     * own inventory.
     */
    private final Map<UUID, TrimSettingsGUI> playerTrimGuis = new HashMap<>();

    /**
     * For each player, maps a config path to its value before the first edit, which is what
     * undoChanges writes back; saveAndApply discards it.
     */
    private final Map<UUID, Map<String, Object>> playerChanges = new HashMap<>();
    /**
     * Concurrent because onPlayerChat reads it on the async chat thread while the main thread adds
     * and removes entries.
     */
    private final Map<UUID, PendingInput> pendingInputs = new ConcurrentHashMap<>();

    public ConfigGUIManager(PowerTrimss plugin) {
        this.plugin = plugin;
        this.recipeEditorGUI = new RecipeEditorGUI(plugin, this);
        // The recipe editor receives its own inventory events, so it is registered as a separate
        // listener alongside this one.
        plugin.getServer().getPluginManager().registerEvents(recipeEditorGUI, plugin);
    }

    /**
     * Marks an inventory as one of these menus and carries a type string for routing; the
     * inventory must be passed in through setInventory after creation, because createInventory
     * needs the holder first.
     */
    public static class ConfigGUIHolder implements InventoryHolder {
        private final String type;
        private Inventory inventory;

        public ConfigGUIHolder(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        @NotNull
        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    /**
     * Captures what a chat entry will edit: the config path, its value before editing, the trim
     * screen to return to, and how to parse the reply.
     */
    public static class PendingInput {
        public final String path;
        public final Object currentValue;
        public final String trimName;
        public final ValueType valueType;

        public PendingInput(String path, Object currentValue, String trimName, ValueType valueType) {
            this.path = path;
            this.currentValue = currentValue;
            this.trimName = trimName;
            this.valueType = valueType;
        }
    }

    /**
     * Chosen in startChatInput and used by parseInputValue to convert typed text into the stored
     * type.
     */
    public enum ValueType {
        INTEGER,
        DOUBLE,
        LONG_MS,       // milliseconds (user enters seconds)
        LONG_TICKS,    // ticks (user enters seconds, stored as ticks)
        BOOLEAN,
        STRING,
        STRING_LIST    // comma-separated list
    }

    public void openMainMenu(Player player) {
        // Clears stale per-player state so an old settings screen cannot receive clicks and a
        // forgotten chat prompt cannot capture the next message.
        playerTrimGuis.remove(player.getUniqueId());
        pendingInputs.remove(player.getUniqueId());

        ConfigGUIHolder holder = new ConfigGUIHolder("main_menu");
        // 54 slots give six rows of nine.
        Inventory gui = Bukkit.createInventory(holder, 54, MAIN_MENU_TITLE);
        holder.setInventory(gui);

        // Fills the top row (0 to 8), the bottom row (45 to 53) and both side columns of rows two
        // to five; slots 49 and 53 are later overwritten by the buttons.
        ItemStack border = GUIUtils.createBorderPane();
        for (int i = 0; i < 9; i++) gui.setItem(i, border);
        for (int i = 45; i < 54; i++) gui.setItem(i, border);
        gui.setItem(9, border);
        gui.setItem(17, border);
        gui.setItem(18, border);
        gui.setItem(26, border);
        gui.setItem(27, border);
        gui.setItem(35, border);
        gui.setItem(36, border);
        gui.setItem(44, border);

        ItemStack header = GUIUtils.createGuiItem(Material.NETHERITE_CHESTPLATE,
                ChatColor.GOLD + "\u00a7lPowerTrims Configuration",
                ChatColor.GRAY + "Click a trim to configure its settings",
                "",
                ChatColor.YELLOW + "Total Trims: " + ChatColor.WHITE + TRIM_NAMES.length);
        gui.setItem(4, header);

        // The interior of rows two to four; for example, index 7 ("coast") is drawn in slot 19.
        int[] trimSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30};

        for (int i = 0; i < TRIM_NAMES.length && i < trimSlots.length; i++) {
            String trimName = TRIM_NAMES[i];
            // A trim with no entry under trims. counts as enabled.
            boolean isEnabled = plugin.getConfig().getBoolean("trims." + trimName, true);

            ChatColor trimColor = GUIUtils.getTrimColor(trimName);
            String status = isEnabled ? ChatColor.GREEN + "\u2714 Enabled" : ChatColor.RED + "\u2716 Disabled";

            ItemStack trimItem = GUIUtils.createGuiItem(
                    GUIUtils.getTrimMaterial(trimName),
                    trimColor + "\u00a7l" + capitalize(trimName) + " Trim",
                    ChatColor.GRAY + "Click to configure",
                    "",
                    status,
                    "",
                    ChatColor.DARK_GRAY + "Right-click to toggle");
            gui.setItem(trimSlots[i], trimItem);
        }

        ItemStack reloadButton = GUIUtils.createGuiItem(Material.ENDER_EYE,
                ChatColor.LIGHT_PURPLE + "\u21bb Reload Plugin",
                ChatColor.GRAY + "Reload all plugin settings",
                ChatColor.GRAY + "from config files");
        gui.setItem(49, reloadButton);

        ItemStack closeButton = GUIUtils.createGuiItem(Material.BARRIER,
                ChatColor.RED + "\u2716 Close",
                ChatColor.GRAY + "Close the config menu");
        gui.setItem(53, closeButton);

        player.openInventory(gui);
    }

    public void openTrimSettings(Player player, String trimName) {
        pendingInputs.remove(player.getUniqueId());
        // A new screen is built each time, so it shows the current in-memory config, including
        // unsaved chat edits.
        TrimSettingsGUI trimGui = new TrimSettingsGUI(plugin, this, trimName);
        playerTrimGuis.put(player.getUniqueId(), trimGui);
        // computeIfAbsent keeps any existing undo map, so original values survive moving between
        // trim screens.
        playerChanges.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        trimGui.open(player);
    }

    public void openRecipeEditor(Player player, String trimName) {
        pendingInputs.remove(player.getUniqueId());
        recipeEditorGUI.open(player, trimName);
    }

    public void registerPlayerTrimGui(UUID playerId, TrimSettingsGUI gui) {
        playerTrimGuis.put(playerId, gui);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player))
            return;

        Inventory topInventory = event.getInventory();
        if (!(topInventory.getHolder() instanceof ConfigGUIHolder holder))
            return;

        // Cancelled before the clicked-inventory check, so shift-clicks from the player's own
        // inventory cannot move items into the menu either.
        event.setCancelled(true);

        // Clicks in the bottom inventory stay cancelled but trigger nothing.
        if (event.getClickedInventory() != topInventory)
            return;

        if (holder.getType().equals("main_menu")) {
            handleMainMenuClick(player, event.getSlot(), event.getClick().isRightClick());
        } else if (holder.getType().startsWith("trim_settings_")) {
            // If no screen is registered for this player, the click is cancelled and ignored.
            TrimSettingsGUI trimGui = playerTrimGuis.get(player.getUniqueId());
            if (trimGui != null) {
                trimGui.handleClick(player, event.getSlot(), event.getClick());
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags can place items across several slots without any click event, so they are blocked
        // for every menu inventory.
        if (event.getInventory().getHolder() instanceof ConfigGUIHolder) {
            event.setCancelled(true);
        }
    }

    private void handleMainMenuClick(Player player, int slot, boolean isRightClick) {
        int[] trimSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30};

        // Finds the trim index for the clicked slot by a linear scan; slots outside trimSlots fall
        // through to the button checks below.
        for (int i = 0; i < trimSlots.length && i < TRIM_NAMES.length; i++) {
            if (trimSlots[i] == slot) {
                String trimName = TRIM_NAMES[i];

                if (isRightClick) {
                    String path = "trims." + trimName;
                    boolean current = plugin.getConfig().getBoolean(path, true);
                    // A toggle is saved to disk at once, unlike chat edits, which stay in memory
                    // until saveAndApply.
                    plugin.getConfig().set(path, !current);
                    plugin.saveConfig();

                    // Reload plugin so changes take effect immediately
                    player.closeInventory();
                    plugin.reloadPlugin();

                    String status = !current ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled";
                    player.sendMessage(ChatColor.GOLD + "[PowerTrims] " + ChatColor.WHITE +
                            capitalize(trimName) + " has been " + status + ".");

                    // The menu is reopened one tick later, after the close and reload in this
                    // handler have finished.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> openMainMenu(player), 1L);
                } else {
                    openTrimSettings(player, trimName);
                }
                return;
            }
        }

        // These slots match the reload and close buttons drawn in openMainMenu.
        if (slot == 49) {
            player.closeInventory();
            plugin.reloadPlugin();
            player.sendMessage(ChatColor.GREEN + "[PowerTrims] " + ChatColor.WHITE + "Plugin reloaded successfully!");
            Bukkit.getScheduler().runTaskLater(plugin, () -> openMainMenu(player), 1L);
        } else if (slot == 53) {
            player.closeInventory();
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player))
            return;

        String title = event.getView().getTitle();

        TrimSettingsGUI trimGui = playerTrimGuis.get(player.getUniqueId());
        // Acts only when the closed view's title matches this player's settings screen.
        if (trimGui != null && title.equals(trimGui.getGuiTitle())) {
            // Deferred one tick so any inventory opened right after the close is already showing;
            // a CRAFTING top inventory means the player is back in their own inventory, and the
            // entry is then dropped unless a chat entry is pending.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!pendingInputs.containsKey(player.getUniqueId())) {
                    if (player.getOpenInventory().getTopInventory().getType() == InventoryType.CRAFTING) {
                        playerTrimGuis.remove(player.getUniqueId());
                    }
                }
            }, 1L);
        }
    }

    // ==================== Input Handling ====================

    /**
     * Starts chat-based input mode for editing a config value.
     */
    public void startChatInput(Player player, String path, Object currentValue, String trimName) {
        String keyLower = path.toLowerCase();
        ValueType valueType;

        // Checks run in order: Boolean first, then any path whose name mentions ticks, whatever
        // its stored type. For example, "vex.duration_ticks" holding Integer 100 becomes
        // LONG_TICKS. Any other Long becomes milliseconds, and an unrecognised value, including
        // null, is treated as DOUBLE.
        if (currentValue instanceof Boolean) {
            valueType = ValueType.BOOLEAN;
        } else if (keyLower.contains("_ticks") || keyLower.contains("_tick") || keyLower.endsWith("ticks")) {
            valueType = ValueType.LONG_TICKS;
        } else if (keyLower.contains("cooldown") && currentValue instanceof Long) {
            valueType = ValueType.LONG_MS;
        } else if (currentValue instanceof Long) {
            valueType = ValueType.LONG_MS;
        } else if (currentValue instanceof Double) {
            valueType = ValueType.DOUBLE;
        } else if (currentValue instanceof Integer) {
            valueType = ValueType.INTEGER;
        } else if (currentValue instanceof String) {
            valueType = ValueType.STRING;
        } else if (currentValue instanceof List) {
            valueType = ValueType.STRING_LIST;
        } else {
            valueType = ValueType.DOUBLE;
        }

        // Stored before closing, so the deferred check in onInventoryClose sees the pending entry.
        pendingInputs.put(player.getUniqueId(), new PendingInput(path, currentValue, trimName, valueType));
        player.closeInventory();

        player.sendMessage("");
        player.sendMessage(ChatColor.GOLD
                + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        player.sendMessage(ChatColor.YELLOW + "Editing: " + ChatColor.WHITE +
                GUIUtils.formatConfigKey(path.substring(path.lastIndexOf('.') + 1)));
        player.sendMessage(ChatColor.GRAY + "Current value: " + ChatColor.AQUA +
                GUIUtils.formatValueForDisplay(currentValue, keyLower));
        player.sendMessage("");

        String hint = "";
        if (valueType == ValueType.LONG_TICKS || valueType == ValueType.LONG_MS) {
            hint = "(in seconds)";
        } else if (valueType == ValueType.STRING) {
            hint = "(text)";
        } else if (valueType == ValueType.STRING_LIST) {
            hint = "(comma-separated text)";
        }

        player.sendMessage(
                ChatColor.GREEN + "Type the new value in chat " + ChatColor.GRAY + hint);

        // Add suggest button if it's a material string being edited (ingredients or shape)
        if (valueType == ValueType.STRING && (keyLower.contains("ingredients") || keyLower.contains("shape"))) {
            ItemStack hand = player.getInventory().getItemInMainHand();
            if (hand.getType() != Material.AIR) {
                TextComponent suggestBtn = new TextComponent(
                        ChatColor.AQUA + " \ud83d\udca1 [Click to copy held item name]");
                suggestBtn.setClickEvent(new ClickEvent(
                        ClickEvent.Action.SUGGEST_COMMAND, hand.getType().name()));
                suggestBtn.setHoverEvent(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        new Content[]{new Text(
                                ChatColor.GRAY + "Puts " + ChatColor.YELLOW + hand.getType().name()
                                        + ChatColor.GRAY + " in your chat box.")}));
                player.spigot().sendMessage(suggestBtn);
            }
        }

        player.sendMessage(ChatColor.GRAY + "Type '" + ChatColor.RED + "cancel" + ChatColor.GRAY + "' to go back");
        player.sendMessage(ChatColor.GOLD
                + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        player.sendMessage("");
    }

    /**
     * LOWEST runs before other listeners, so the message is cancelled and kept out of public chat
     * as early as possible.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PendingInput pending = pendingInputs.get(player.getUniqueId());

        if (pending == null)
            return;

        event.setCancelled(true);
        String input = event.getMessage().trim();

        if (input.equalsIgnoreCase("cancel")) {
            pendingInputs.remove(player.getUniqueId());
            // Opening inventories must happen on the server thread, so the reopen is scheduled
            // rather than called from the chat thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                openTrimSettings(player, pending.trimName);
            });
            player.sendMessage(ChatColor.YELLOW + "[PowerTrims] " + ChatColor.GRAY + "Input cancelled.");
            return;
        }

        try {
            // Parsing happens on the chat thread so bad input is reported at once; the pending
            // entry stays, so the player's next message is tried again.
            Object newValue = parseInputValue(input, pending.valueType, pending.currentValue);

            Bukkit.getScheduler().runTask(plugin, () -> {
                // The old value is recorded before the set; because recordChange keeps only the
                // first value per path, undo still restores the value from before any edits.
                recordChange(player, pending.path, pending.currentValue);
                plugin.getConfig().set(pending.path, newValue);

                player.sendMessage(ChatColor.GREEN + "[PowerTrims] " + ChatColor.WHITE +
                        "Value updated to " + ChatColor.AQUA +
                        GUIUtils.formatValueForDisplay(newValue, pending.path.toLowerCase()));

                pendingInputs.remove(player.getUniqueId());
                openTrimSettings(player, pending.trimName);
            });

        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "[PowerTrims] Invalid number! Please enter a valid number.");
            player.sendMessage(ChatColor.GRAY + "Type 'cancel' to go back.");
        }
    }

    private Object parseInputValue(String input, ValueType valueType, Object currentValue)
            throws NumberFormatException {
        switch (valueType) {
            case INTEGER:
                // Decimals are rounded, for example "2.6" becomes 3.
                return (int) Math.round(Double.parseDouble(input));
            case DOUBLE:
                // Kept to two decimals, for example "1.236" becomes 1.24.
                return Math.round(Double.parseDouble(input) * 100.0) / 100.0;
            case LONG_MS:
                double seconds = Double.parseDouble(input);
                // Seconds to milliseconds, truncated; for example "1.5" becomes 1500.
                return (long) (seconds * 1000);
            case LONG_TICKS:
                double secs = Double.parseDouble(input);
                // Twenty ticks per second, truncated; for example "1.5" becomes 30.
                return (long) (secs * 20);
            case BOOLEAN:
                String lower = input.toLowerCase();
                // Accepts true/yes/on/1 and false/no/off/0 in any case; any other word throws,
                // which onPlayerChat reports as an invalid number.
                if (lower.equals("true") || lower.equals("yes") || lower.equals("on") || lower.equals("1")) {
                    return true;
                } else if (lower.equals("false") || lower.equals("no") || lower.equals("off") || lower.equals("0")) {
                    return false;
                }
                throw new NumberFormatException("Invalid boolean");
            case STRING:
                return input;
            case STRING_LIST:
                // If they type "empty" or "none", return an empty list
                if (input.equalsIgnoreCase("empty") || input.equalsIgnoreCase("none")) {
                    return new ArrayList<String>();
                }
                // Parse comma-separated list
                String[] parts = input.split(",");
                List<String> list = new ArrayList<>();
                for (String part : parts) {
                    list.add(part.trim());
                }
                return list;
            default:
                return Double.parseDouble(input);
        }
    }

    // ==================== Change Management ====================

    public void recordChange(Player player, String path, Object oldValue) {
        // The first write wins: later edits of the same path leave the stored original untouched.
        Map<String, Object> changes = playerChanges.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        if (!changes.containsKey(path)) {
            changes.put(path, oldValue);
        }
    }

    /**
     * Restores the original values only in memory; nothing is saved, and the map is emptied, so a
     * second call does nothing.
     */
    public void undoChanges(Player player) {
        Map<String, Object> changes = playerChanges.get(player.getUniqueId());
        if (changes != null && !changes.isEmpty()) {
            for (Map.Entry<String, Object> entry : changes.entrySet()) {
                plugin.getConfig().set(entry.getKey(), entry.getValue());
            }
            changes.clear();
        }
    }

    /**
     * Saves the whole in-memory config, drops the player's undo history, and reloads so the new
     * values take effect.
     */
    public void saveAndApply(Player player) {
        plugin.saveConfig();
        playerChanges.remove(player.getUniqueId());
        plugin.reloadPlugin();
    }

    /**
     * Copies defaults for the trims.<name> flag and for every leaf key under the top-level <name>
     * section into the in-memory config. Nothing is saved and nothing is recorded in
     * playerChanges, so undoChanges cannot revert a reset.
     */
    public void resetTrimToDefault(String trimName) {
        if (plugin.getConfig().getDefaults() != null) {
            Object defaultEnabled = plugin.getConfig().getDefaults().get("trims." + trimName.toLowerCase());
            if (defaultEnabled != null) {
                plugin.getConfig().set("trims." + trimName.toLowerCase(), defaultEnabled);
            }

            ConfigurationSection defaultSection = plugin.getConfig().getDefaults()
                    .getConfigurationSection(trimName.toLowerCase());
            if (defaultSection != null) {
                // getKeys(true) lists nested section keys as well as leaves, hence the section
                // check below.
                for (String key : defaultSection.getKeys(true)) {
                    Object defaultValue = defaultSection.get(key);
                    // Skip nested sections; their leaf keys are set individually
                    if (!(defaultValue instanceof ConfigurationSection)) {
                        plugin.getConfig().set(trimName.toLowerCase() + "." + key, defaultValue);
                    }
                }
            }
        }
    }

    public String getRequiredPermission() {
        // Falls back to "powertrims.admin" when config-gui.permission is not set.
        return plugin.getConfig().getString("config-gui.permission", "powertrims.admin");
    }

    /**
     * Lets the sub-screens create holders that onInventoryClick will recognise and route by type.
     */
    public ConfigGUIHolder createHolder(String type) {
        return new ConfigGUIHolder(type);
    }

    private String capitalize(String str) {
        if (str == null || str.isEmpty())
            return str;
        // Upper-cases the first letter and lower-cases the rest, for example "wayfinder" becomes
        // "Wayfinder".
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }
}
