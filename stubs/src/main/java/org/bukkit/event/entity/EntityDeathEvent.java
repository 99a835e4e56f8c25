// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
    /**
     * droppedExp is stored but has no getter here, unlike Bukkit's getDroppedExp and
     * setDroppedExp.
     */
    private final List<ItemStack> drops; private int droppedExp;
    public EntityDeathEvent(LivingEntity what, List<ItemStack> drops) { this(what, drops, 0); }
    public EntityDeathEvent(LivingEntity what, List<ItemStack> drops, int droppedExp) { super(what); this.drops = drops; this.droppedExp = droppedExp; }
    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public List<ItemStack> getDrops() { return drops; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
