// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Slots hold the very ItemStack objects given to setItem, not copies as in Bukkit's inventories,
 * so later edits to such a stack, and addItem's merges into it, show on both sides.
 */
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
    /** Slots that addItem fills: all of a chest. */
    int storageSize() { return items.length; }
    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            int n = item.getAmount();
            for (int pass = 0; pass < 2 && n > 0; pass++)
                for (int s = 0; s < storageSize() && n > 0; s++) {
                    ItemStack cur = items[s];
                    if (pass == 0 && cur != null && cur.isSimilar(item) && cur.getAmount() < cur.getMaxStackSize()) {
                        int k = Math.min(n, cur.getMaxStackSize() - cur.getAmount()); cur.setAmount(cur.getAmount() + k); n -= k;
                    } else if (pass == 1 && cur == null) {
                        ItemStack c = item.clone(); c.setAmount(Math.min(n, item.getMaxStackSize())); items[s] = c; n -= c.getAmount();
                    }
                }
            if (n > 0) { ItemStack rest = item.clone(); rest.setAmount(n); left.put(i, rest); }
        }
        return left;
    }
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
