// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Meta holds only a name, lore and data container; leather armour gets a plain ArmorMeta from
 * create, not Bukkit's colourable leather meta.
 */
public class StandinItemMeta implements ItemMeta {
    String name; List<String> lore; StandinPDC pdc = new StandinPDC();
    /** A fresh meta for a material: armour pieces get an ArmorMeta. */
    public static ItemMeta create(Material m) { return m.getMaxStackSize() == 1 && m.name().matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)") ? new Armor() : new StandinItemMeta(); }
    @Override public boolean hasDisplayName() { return name != null; }
    @Override public String getDisplayName() { return name == null ? "" : name; }
    @Override public void setDisplayName(String name) { this.name = name == null || name.isEmpty() ? null : name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    @Override public StandinItemMeta clone() {
        try { StandinItemMeta c = (StandinItemMeta) super.clone(); c.lore = lore == null ? null : new ArrayList<>(lore); c.pdc = pdc.copy(); return c; }
        catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(((StandinItemMeta) o).name, name)
                && Objects.equals(((StandinItemMeta) o).getLore(), getLore()) && ((StandinItemMeta) o).pdc.equals(pdc);
    }
    @Override public int hashCode() { return Objects.hash(name, lore, pdc); }
    @Override public String toString() { return "meta{name=" + name + ", lore=" + lore + ", data=" + pdc + "}"; }

    public static class Armor extends StandinItemMeta implements ArmorMeta {
        ArmorTrim trim;
        @Override public boolean hasTrim() { return trim != null; }
        @Override public ArmorTrim getTrim() { return trim; }
        @Override public void setTrim(ArmorTrim trim) { this.trim = trim; }
        @Override public Armor clone() { return (Armor) super.clone(); }
        @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(((Armor) o).trim, trim); }
        @Override public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(trim); }
        @Override public String toString() { return super.toString() + (trim == null ? "" : "+trim " + trim); }
    }
}
