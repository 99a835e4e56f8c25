// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack newCursor, oldCursor; private final boolean right; private final Map<Integer, ItemStack> slots;
    public InventoryDragEvent(InventoryView view, ItemStack newCursor, ItemStack oldCursor, boolean right, Map<Integer, ItemStack> slots) {
        super(view); this.newCursor = newCursor; this.oldCursor = oldCursor; this.right = right; this.slots = slots;
    }
    public Set<Integer> getRawSlots() { return slots.keySet(); }
    public ItemStack getCursor() { return newCursor; }
    public ItemStack getOldCursor() { return oldCursor.clone(); }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
