// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.entity;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum EntityType implements Keyed {
    PLAYER(Player.class), ZOMBIE(LivingEntity.class), SKELETON(LivingEntity.class), COW(LivingEntity.class),
    ITEM_DISPLAY(ItemDisplay.class), BLOCK_DISPLAY(BlockDisplay.class), ENDER_PEARL(EnderPearl.class), ITEM(Item.class);
    private final Class<? extends Entity> clazz;
    EntityType(Class<? extends Entity> clazz) { this.clazz = clazz; }
    public Class<? extends Entity> getEntityClass() { return clazz; }
    public boolean isAlive() { return LivingEntity.class.isAssignableFrom(clazz); }
    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase()); }
}
