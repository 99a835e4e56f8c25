// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.block;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/** Exists for armor-equip-event's listener; the stand-in has no dispensers, nothing fires it. */
public class BlockDispenseArmorEvent extends Event implements Cancellable {
    private final ItemStack item; private final LivingEntity target;
    /**
     * No block here; Bukkit's extends BlockDispenseEvent and takes the dispenser block.
     */
    public BlockDispenseArmorEvent(ItemStack item, LivingEntity target) { this.item = item; this.target = target; }
    public ItemStack getItem() { return item; }
    public LivingEntity getTargetEntity() { return target; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean c) { cancelled = c; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
