// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.world.StandinItemMeta;

public class ItemStack implements Cloneable {
    private Material type; private int amount; private short durability;
    private ItemMeta meta;
    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public Material getType() { return type; }
    /**
     * Drops the meta in this stub; Bukkit instead converts the existing meta for the new type.
     */
    public void setType(Material type) { this.type = type; meta = null; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    @Deprecated public short getDurability() { return durability; }
    @Deprecated public void setDurability(short d) { durability = d; }
    /** A copy of the meta (null for air), as in Bukkit. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta == null ? StandinItemMeta.create(type) : meta.clone(); }
    public boolean hasItemMeta() { return meta != null && !meta.equals(StandinItemMeta.create(type)); }
    public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : m.clone(); return true; }
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && o.durability == durability && Objects.equals(o.getItemMeta(), getItemMeta());
    }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return Objects.hash(type, amount, getItemMeta()); }
    @Override public ItemStack clone() {
        try { ItemStack c = (ItemStack) super.clone(); c.meta = meta == null ? null : meta.clone(); return c; }
        catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
