// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    private ItemStack mainHand, offHand;
    public PlayerSwapHandItemsEvent(Player who, ItemStack mainHandItem, ItemStack offHandItem) { super(who); mainHand = mainHandItem; offHand = offHandItem; }
    /** The item that will end up in the main hand. */
    public ItemStack getMainHandItem() { return mainHand; }
    public void setMainHandItem(ItemStack i) { mainHand = i; }
    public ItemStack getOffHandItem() { return offHand; }
    public void setOffHandItem(ItemStack i) { offHand = i; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean c) { cancelled = c; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
