/*
 * Lets a player lay items in a 3x3 grid inside a six-row chest view and save them as a shaped
 * recipe in the plugin config under "<trim>.custom_dupe". open builds the view with a
 * RecipeEditorHolder that carries the trim name, and the click, drag and close listeners recognise
 * the view by that holder. Grid slots stay editable, but each is cut down to one item a tick after
 * placement and the surplus goes back to the player. Every other slot of the view is locked and
 * acts as a button or decoration. Saving writes the config, reloads the plugin and reopens the
 * trim settings. Every close, whatever its cause, returns the grid's contents.
 */
package WelbeRo.powerTrims.gui;

import WelbeRo.powerTrims.PowerTrimss;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class RecipeEditorGUI implements Listener {

    private final PowerTrimss plugin;
    private final ConfigGUIManager configGUIManager;

    /**
     * Row-major 3x3 grid at columns 3 to 5 of rows 1 to 3 of the 9-wide chest. For example, 12 is
     * row 1, column 3. saveRecipe depends on this order, reading indexes 0-2 as the top recipe
     * row, 3-5 as the middle and 6-8 as the bottom.
     */
    private static final int[] GRID_SLOTS = {12, 13, 14, 21, 22, 23, 30, 31, 32};
    private static final int SAVE_BUTTON_SLOT = 49;
    private static final int CANCEL_BUTTON_SLOT = 53;
    private static final int CLEAR_BUTTON_SLOT = 45;

    public RecipeEditorGUI(PowerTrimss plugin, ConfigGUIManager configGUIManager) {
        this.plugin = plugin;
        this.configGUIManager = configGUIManager;
    }

    /**
     * Marks an inventory as this editor and keeps the trim being edited. The inventory can only be
     * created once the holder exists, so setInventory must follow createInventory, and
     * getInventory returns null until it does.
     */
    public static class RecipeEditorHolder implements InventoryHolder {
        private final String trimName;
        private Inventory inventory;

        public RecipeEditorHolder(String trimName) {
            this.trimName = trimName;
        }

        @Override
        public @org.jetbrains.annotations.NotNull Inventory getInventory() {
            return inventory;
        }

        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        public String getTrimName() {
            return trimName;
        }
    }

    @SuppressWarnings("deprecation")
    public void open(Player player, String trimName) {
        RecipeEditorHolder holder = new RecipeEditorHolder(trimName);
        Inventory gui = Bukkit.createInventory(holder, 54, ChatColor.DARK_PURPLE + "Recipe Editor: " + GUIUtils.capitalize(trimName));
        holder.setInventory(gui);

        ItemStack border = GUIUtils.createBorderPane();
        // Every slot is first filled with the border, then the grid slots are emptied, so only the
        // grid and the buttons differ from the border.
        for (int i = 0; i < 54; i++) {
            gui.setItem(i, border);
        }

        // Initialize empty grid slots
        for (int slot : GRID_SLOTS) {
            gui.setItem(slot, null);
        }

        // Buttons
        gui.setItem(SAVE_BUTTON_SLOT, GUIUtils.createGuiItem(Material.LIME_DYE, ChatColor.GREEN + "✔ Save Recipe", ChatColor.GRAY + "Compile this grid into", ChatColor.GRAY + "shape and ingredients."));
        gui.setItem(CLEAR_BUTTON_SLOT, GUIUtils.createGuiItem(Material.RED_DYE, ChatColor.RED + "✖ Clear Grid", ChatColor.GRAY + "Empty all slots in the grid."));
        gui.setItem(CANCEL_BUTTON_SLOT, GUIUtils.createGuiItem(Material.BARRIER, ChatColor.DARK_RED + "Cancel", ChatColor.GRAY + "Return to trim settings", ChatColor.GRAY + "without saving."));

        // Result indicator
        Material trimMat = GUIUtils.getTrimMaterial(trimName);
        // Slot 25 sits just right of the grid's middle row and is only a display. Clicks on it
        // fall under the cancel below. PAPER stands in when no trim material is found.
        gui.setItem(25, GUIUtils.createGuiItem(trimMat != null ? trimMat : Material.PAPER, GUIUtils.getTrimColor(trimName) + "Result: " + GUIUtils.capitalize(trimName) + " Template", ChatColor.GRAY + "This visual represents the output."));

        player.openInventory(gui);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // getInventory is the top inventory of the open view, so this matches clicks anywhere
        // while the editor is open, including in the player's own inventory.
        if (!(event.getInventory().getHolder() instanceof RecipeEditorHolder holder)) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Inside the editor only the grid is editable; the player inventory stays free
        if (event.getClickedInventory() == event.getInventory()) {
            int slot = event.getSlot();
            
            boolean isGridSlot = false;
            for (int s : GRID_SLOTS) {
                if (slot == s) {
                    isGridSlot = true;
                    break;
                }
            }

            if (isGridSlot) {
                // Clamp the placed stack to a single item one tick later; the rest goes back
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    ItemStack item = holder.getInventory().getItem(slot);
                    if (item != null && item.getAmount() > 1) {
                        giveBack(player, item, item.getAmount() - 1);
                        item.setAmount(1);
                        holder.getInventory().setItem(slot, item);
                    }
                }, 1L);
                // Returning without cancelling lets the placement itself go through.
                return;
            }

            // Cancel all other interactions in the editor GUI
            event.setCancelled(true);

            if (slot == SAVE_BUTTON_SLOT) {
                saveRecipe(player, holder.getInventory(), holder.getTrimName());
            } else if (slot == CLEAR_BUTTON_SLOT) {
                // Clear hands the items back to the player rather than deleting them.
                returnGrid(player, holder.getInventory());
            } else if (slot == CANCEL_BUTTON_SLOT) {
                // Closing fires onInventoryClose, which returns the grid before the settings menu
                // opens.
                player.closeInventory();
                configGUIManager.openTrimSettings(player, holder.getTrimName());
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getInventory().getHolder() instanceof RecipeEditorHolder)) return;

        // Raw slots below 54 belong to the editor and higher ones to the player's inventory. A
        // single editor slot outside the grid cancels the whole drag.
        for (int slot : event.getRawSlots()) {
            if (slot < 54) {
                boolean isGridSlot = false;
                for (int s : GRID_SLOTS) {
                    if (slot == s) {
                        isGridSlot = true;
                        break;
                    }
                }
                if (!isGridSlot) {
                    event.setCancelled(true);
                    return;
                }
            }
        }

        // Clamp grid stacks to a single item after the drag; the rest goes back
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            for (int s : GRID_SLOTS) {
                ItemStack item = event.getInventory().getItem(s);
                if (item != null && item.getAmount() > 1) {
                    giveBack(event.getWhoClicked(), item, item.getAmount() - 1);
                    item.setAmount(1);
                    event.getInventory().setItem(s, item);
                }
            }
        }, 1L);
    }

    /**
     * Save, cancel and closing all end here, so the grid's items go back to the player.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // returnGrid empties each slot, so a close after Clear or Save finds nothing left to give
        // twice.
        if (event.getInventory().getHolder() instanceof RecipeEditorHolder) returnGrid(event.getPlayer(), event.getInventory());
    }

    /** Empties the grid into the player's inventory. */
    private static void returnGrid(HumanEntity player, Inventory gui) {
        for (int s : GRID_SLOTS) {
            ItemStack item = gui.getItem(s);
            if (item != null) giveBack(player, item, item.getAmount());
            gui.setItem(s, null);
        }
    }

    /** Puts an amount of an item into the player's inventory; what does not fit is dropped at their feet. */
    private static void giveBack(HumanEntity player, ItemStack item, int amount) {
        // The clone carries the wanted amount, which leaves the grid's own stack to the caller.
        // addItem returns the leftovers that did not fit, and those are dropped.
        ItemStack back = item.clone();
        back.setAmount(amount);
        player.getInventory().addItem(back).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
    }

    /**
     * Each distinct material gets the next letter from 'A' in the order first met, reading row by
     * row. Empty cells become spaces, and commas follow cells 2 and 5. Diamonds across the top row
     * with a netherite ingot in the centre give "AAA, B ,   ". Stack size and item meta are
     * ignored, and nine cells allow at most the letters A to I.
     */
    private void saveRecipe(Player player, Inventory gui, String trimName) {
        StringBuilder shapeBuilder = new StringBuilder();
        java.util.Map<Material, Character> matToChar = new java.util.HashMap<>();
        char charCounter = 'A';

        // Grid is 3x3 rows
        for (int i = 0; i < 9; i++) {
            ItemStack item = gui.getItem(GRID_SLOTS[i]);
            if (item == null || item.getType() == Material.AIR) {
                shapeBuilder.append(' ');
            } else {
                Material mat = item.getType();
                if (!matToChar.containsKey(mat)) {
                    matToChar.put(mat, charCounter++);
                }
                shapeBuilder.append(matToChar.get(mat));
            }
            
            if (i == 2 || i == 5) shapeBuilder.append(',');
        }

        String shape = shapeBuilder.toString();
        // With the commas removed, an all-empty grid is nine spaces and counts as blank.
        if (shape.replace(",", "").isBlank()) {
            player.sendMessage(ChatColor.RED + "[PowerTrims] Cannot save an empty recipe!");
            return;
        }

        StringBuilder ing = new StringBuilder();
        // HashMap iteration order is unspecified, so the ingredient entries, such as
        // "A=DIAMOND;B=NETHERITE_INGOT", may be written in any order.
        for (java.util.Map.Entry<Material, Character> entry : matToChar.entrySet()) {
            if (ing.length() > 0) ing.append(";");
            ing.append(entry.getValue()).append("=").append(entry.getKey().name());
        }

        // Only these four keys under the path are overwritten. Other keys, such as yield_amount,
        // stay as they were.
        String trimPath = trimName + ".custom_dupe.";
        plugin.getConfig().set(trimPath + "shape", shape);
        plugin.getConfig().set(trimPath + "ingredients", ing.toString());
        plugin.getConfig().set(trimPath + "enabled", true);
        plugin.getConfig().set(trimPath + "shaped", true);
        
        plugin.saveConfig();
        plugin.reloadPlugin();

        player.sendMessage(ChatColor.GREEN + "[PowerTrims] Visual recipe saved and active for " + GUIUtils.capitalize(trimName) + "!");
        // Closing returns the grid's items through onInventoryClose, so the items used to lay out
        // the recipe are not used up.
        player.closeInventory();
        configGUIManager.openTrimSettings(player, trimName);
    }
}
