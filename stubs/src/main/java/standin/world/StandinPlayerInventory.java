// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots as in Bukkit: 0-8 hotbar, 9-35 main, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    int held;
    StandinPlayerInventory(StandinPlayer p) { super(p, InventoryType.PLAYER, 41, "Inventory"); }
    /** addItem fills the hotbar and main inventory, not armour or the off hand. */
    @Override int storageSize() { return 36; }
    @Override public ItemStack[] getArmorContents() { return new ItemStack[]{items[36], items[37], items[38], items[39]}; }
    @Override public ItemStack getHelmet() { return items[39]; }
    @Override public ItemStack getChestplate() { return items[38]; }
    @Override public ItemStack getLeggings() { return items[37]; }
    @Override public ItemStack getBoots() { return items[36]; }
    @Override public void setHelmet(ItemStack i) { setItem(39, i); }
    @Override public void setChestplate(ItemStack i) { setItem(38, i); }
    @Override public void setLeggings(ItemStack i) { setItem(37, i); }
    @Override public void setBoots(ItemStack i) { setItem(36, i); }
    static int slot(EquipmentSlot s, int held) {
        return switch (s) { case HAND -> held; case OFF_HAND -> 40; case FEET -> 36; case LEGS -> 37; case CHEST -> 38; case HEAD -> 39; };
    }
    /** Never null: air for an empty hand, as in Bukkit. */
    @Override public ItemStack getItemInMainHand() { return orAir(items[held]); }
    @Override public void setItemInMainHand(ItemStack i) { setItem(held, i); }
    @Override public ItemStack getItemInOffHand() { return orAir(items[40]); }
    @Override public void setItemInOffHand(ItemStack i) { setItem(40, i); }
    @Override public ItemStack getItem(EquipmentSlot s) { return orAir(items[slot(s, held)]); }
    @Override public void setItem(EquipmentSlot s, ItemStack i) { setItem(slot(s, held), i); }
    @Override public int getHeldItemSlot() { return held; }
    @Override public void setHeldItemSlot(int s) {
        if (s < 0 || s > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = s;
    }
    static ItemStack orAir(ItemStack i) { return i == null ? new ItemStack(org.bukkit.Material.AIR, 0) : i; }
}
