// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A player's view: the top inventory (a container, or the player's own 2x2 crafting grid) over the player's inventory. */
public class StandinView implements InventoryView {
    final StandinInventory top; final StandinPlayer player; final String title;
    StandinView(StandinInventory top, StandinPlayer player, String title) { this.top = top; this.player = player; this.title = title; }
    boolean crafting() { return top.getType() == InventoryType.CRAFTING; }
    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public InventoryType getType() { return top.getType(); }
    @Override public String getTitle() { return title; }
    @Override public int countSlots() { return top.getSize() + (crafting() ? 41 : 36); }
    @Override public Inventory getInventory(int raw) {
        if (raw < 0 || raw >= countSlots()) return null;
        return raw < top.getSize() ? top : getBottomInventory();
    }
    @Override public int convertSlot(int raw) {
        int n = top.getSize();
        if (raw < n) return raw;
        if (crafting()) {
            if (raw <= 8) return 39 - (raw - 5);
            if (raw == 45) return 40;
            return raw >= 36 ? raw - 36 : raw;
        }
        int i = raw - n;
        return i < 27 ? i + 9 : i - 27;
    }
    @Override public SlotType getSlotType(int raw) {
        if (raw < 0) return SlotType.OUTSIDE;
        if (crafting()) {
            if (raw == 0) return SlotType.RESULT;
            if (raw < 5) return SlotType.CRAFTING;
            if (raw < 9) return SlotType.ARMOR;
            return raw >= 36 ? SlotType.QUICKBAR : SlotType.CONTAINER;
        }
        // Every top slot of a container reads as CONTAINER here, whatever the inventory type,
        // while Bukkit gives furnace and crafting-table result, fuel and grid slots their own
        // types.
        return raw >= top.getSize() + 27 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }
    @Override public ItemStack getItem(int raw) { Inventory inv = getInventory(raw); return inv == null ? null : inv.getItem(convertSlot(raw)); }
    @Override public void setItem(int raw, ItemStack item) { Inventory inv = getInventory(raw); if (inv != null) inv.setItem(convertSlot(raw), item); }
    @Override public ItemStack getCursor() { return player.getItemOnCursor(); }
    @Override public void setCursor(ItemStack item) { player.setItemOnCursor(item); }
    @Override public void close() { player.closeInventory(); }
}
