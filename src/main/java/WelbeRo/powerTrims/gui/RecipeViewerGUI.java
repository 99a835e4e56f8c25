/*
 * Shows a read-only view of a trim's custom duplication recipe, read from config under "<trim in
 * lower case>.custom_dupe". open parses the ingredients string into one display item per key
 * letter. It lays them in the 3x3 grid by the shape rows for shaped recipes, or repeats each item
 * its count for shapeless ones. The result template with its yield goes in slot 25, and an info
 * icon at the top shows the type and status. Disabled recipes open only for players with
 * powertrims.admin. The listeners cancel every click and drag while the view is open, and slot 49
 * closes it.
 */
package WelbeRo.powerTrims.gui;

import WelbeRo.powerTrims.PowerTrimss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeViewerGUI implements Listener {

    private final PowerTrimss plugin;
    /**
     * The same row-major layout as the editor's grid, so index r*3+c is shape row r, column c.
     */
    private static final int[] GRID_SLOTS = {12, 13, 14, 21, 22, 23, 30, 31, 32};

    public RecipeViewerGUI(PowerTrimss plugin) {
        this.plugin = plugin;
    }

    /**
     * Carries no state and only marks an inventory as this viewer for the listeners.
     */
    public static class RecipeViewerHolder implements InventoryHolder {
        private Inventory inventory;
        @Override public @org.jetbrains.annotations.NotNull Inventory getInventory() { return inventory; }
        public void setInventory(Inventory inventory) { this.inventory = inventory; }
    }

    @SuppressWarnings("deprecation")
    public void open(Player player, String trimName) {
        FileConfiguration cfg = plugin.getConfig();
        String key = trimName.toLowerCase() + ".custom_dupe.";
        // The recipe is taken to exist only if its enabled flag is present. A recipe that has a
        // shape but no enabled key is reported as not found.
        if (!cfg.contains(key + "enabled")) {
            player.sendMessage(ChatColor.RED + "Custom duplication recipe not found for " + trimName);
            return;
        }

        boolean isEnabled = cfg.getBoolean(key + "enabled");
        if (!isEnabled && !player.hasPermission("powertrims.admin")) {
            player.sendMessage(ChatColor.RED + "This recipe is currently disabled.");
            return;
        }

        RecipeViewerHolder holder = new RecipeViewerHolder();
        Inventory gui = Bukkit.createInventory(holder, 54, ChatColor.DARK_PURPLE + "Recipe: " + GUIUtils.capitalize(trimName));
        holder.setInventory(gui);

        ItemStack border = GUIUtils.createBorderPane();
        for (int i = 0; i < 54; i++) {
            gui.setItem(i, border);
        }

        // Clear Grid
        for (int slot : GRID_SLOTS) {
            gui.setItem(slot, null);
        }

        boolean isShaped = cfg.getBoolean(key + "shaped");
        int yield = cfg.getInt(key + "yield_amount");
        // getInt gives 0 for a missing key, so a missing, zero or negative yield shows as 2.
        if (yield <= 0) yield = 2;
        
        String ingStr = cfg.getString(key + "ingredients");
        // A missing ingredients string becomes empty. It then splits to one entry without '=',
        // which is skipped and leaves the grid empty.
        if (ingStr == null) ingStr = "";

        java.util.Map<Character, ItemStack> ingredientMap = new java.util.HashMap<>();
        java.util.Map<Character, Integer> shapelessCount = new java.util.HashMap<>();

        // Each ';'-separated entry reads "K=choices[:amount]". "A=DIAMOND,EMERALD:3" gives key A,
        // a diamond with "- EMERALD" in its lore, and a count of 3. Entries without exactly one
        // '=' are skipped.
        for (String sub : ingStr.split(";")) {
            String[] kv = sub.split("=");
            if (kv.length == 2) {
                char key_char = kv[0].trim().charAt(0);
                String mats = kv[1];
                String choices = mats;
                int amount = 1;
                
                if (kv[1].contains(":")) {
                    String[] parts = kv[1].split(":");
                    choices = parts[0];
                    // Any failure here keeps the amount at 1. A trailing "X:" has no parts[1], and
                    // the resulting exception is caught as well.
                    try { amount = Integer.parseInt(parts[1].trim()); } catch (Exception ignored) {}
                }

                String matName = choices.split(",")[0].trim();
                // Only the first choice is displayed. If that name matches no material, the whole
                // entry is dropped and its letter stays empty in the grid.
                Material mat = Material.matchMaterial(matName);
                if (mat != null) {
                    ItemStack item = new ItemStack(mat);
                    
                    String[] allChoices = choices.split(",");
                    if (allChoices.length > 1) {
                        ItemMeta meta = item.getItemMeta();
                        if (meta != null) {
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.YELLOW + "Accepts Alternatives:");
                            for (int i = 1; i < allChoices.length; i++) {
                                lore.add(ChatColor.GRAY + "- " + allChoices[i].trim());
                            }
                            meta.setLore(lore);
                            item.setItemMeta(meta);
                        }
                    }

                    ingredientMap.put(key_char, item);
                    // The count is used only in shapeless layout. Shaped layout places one item
                    // per letter cell.
                    shapelessCount.put(key_char, amount);
                }
            }
        }

        if (isShaped) {
            String shapeStr = cfg.getString(key + "shape");
            if (shapeStr != null) {
                String[] rows = shapeStr.split(",");
                // Only the first three rows and first three characters per row are read. The cell
                // at row 1, column 2 maps to index 5, which is slot 23. Spaces and letters with no
                // ingredient leave the slot empty.
                for (int r = 0; r < rows.length && r < 3; r++) {
                    String row = rows[r];
                    for (int c = 0; c < row.length() && c < 3; c++) {
                        char k = row.charAt(c);
                        if (k == ' ') continue;
                        if (ingredientMap.containsKey(k)) {
                            int slotIdx = r * 3 + c;
                            // Each slot gets its own copy of the ingredient stack.
                            gui.setItem(GRID_SLOTS[slotIdx], ingredientMap.get(k).clone());
                        }
                    }
                }
            }
        } else {
            // Items fill the grid in the map's unspecified order, repeated by count and capped at
            // nine slots. For example, A with count 3 and B with count 2 fill five slots.
            int slot = 0;
            for (java.util.Map.Entry<Character, ItemStack> entry : ingredientMap.entrySet()) {
                int count = shapelessCount.getOrDefault(entry.getKey(), 1);
                for (int i = 0; i < count && slot < 9; i++) {
                    gui.setItem(GRID_SLOTS[slot++], entry.getValue().clone());
                }
            }
        }

        // Result Slot
        Material trimMat = GUIUtils.getTrimMaterial(trimName);
        // If the trim has no material, the result slot keeps the border pane.
        if (trimMat != null) {
            ItemStack result = new ItemStack(trimMat, yield);
            ItemMeta meta = result.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(GUIUtils.getTrimColor(trimName) + "§l" + GUIUtils.capitalize(trimName) + " Template");
                result.setItemMeta(meta);
            }
            gui.setItem(25, result);
        }

        // Close button
        gui.setItem(49, GUIUtils.createGuiItem(Material.BARRIER, ChatColor.RED + "Close", ChatColor.GRAY + "Click to close viewer"));

        // Info Icon
        gui.setItem(4, GUIUtils.createGuiItem(Material.CRAFTING_TABLE, ChatColor.GOLD + "Recipe Info", 
                ChatColor.GRAY + "Type: " + ChatColor.AQUA + (isShaped ? "Shaped" : "Shapeless"),
                ChatColor.GRAY + "Status: " + (isEnabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled")));

        player.openInventory(gui);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // The cancel applies to any click while the viewer is open, including clicks in the
        // player's own inventory, so nothing can be taken or moved.
        if (event.getInventory().getHolder() instanceof RecipeViewerHolder) {
            event.setCancelled(true);
            if (event.getSlot() == 49) {
                event.getWhoClicked().closeInventory();
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof RecipeViewerHolder) {
            event.setCancelled(true);
        }
    }
}
