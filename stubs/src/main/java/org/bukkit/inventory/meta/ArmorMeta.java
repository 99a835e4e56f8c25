// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;

public interface ArmorMeta extends ItemMeta {
    boolean hasTrim();
    ArmorTrim getTrim();
    void setTrim(ArmorTrim trim);
    ArmorMeta clone();
}
