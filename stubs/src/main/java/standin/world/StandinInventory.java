// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {
    final InventoryHolder holder; final InventoryType type; final String title;
    final ItemStack[] items;
    final List<HumanEntity> viewers = new ArrayList<>();

    /** A chest inventory, as Bukkit.createInventory makes: size a multiple of 9 up to 54. */
    public StandinInventory(InventoryHolder holder, int size, String title) {
        this(holder, InventoryType.CHEST, size, title);
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Invalid inventory size (" + size + "); expected multiple of 9, between 9 and 54");
    }
    StandinInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder; this.type = type; this.title = title; items = new ItemStack[size];
    }
    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int i) { return items[i]; }
    @Override public void setItem(int i, ItemStack item) { items[i] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item; }
    @Override public ItemStack[] getContents() { return items.clone(); }
    @Override public void setContents(ItemStack[] c) {
        if (c.length > items.length) throw new IllegalArgumentException("Invalid inventory size (" + c.length + "); expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < c.length ? c[i] : null);
    }
    @Override public void clear() { Arrays.fill(items, null); }
    @Override public void clear(int i) { items[i] = null; }
    @Override public InventoryType getType() { return type; }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
    @Override public boolean isEmpty() { return Arrays.stream(items).allMatch(i -> i == null); }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
}
