// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Stacks onto similar items, then fills empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    void clear();
    void clear(int index);
    InventoryType getType();
    InventoryHolder getHolder();
    List<HumanEntity> getViewers();
    boolean isEmpty();
}
