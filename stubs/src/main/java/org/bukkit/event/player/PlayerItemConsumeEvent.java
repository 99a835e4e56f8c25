// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerItemConsumeEvent extends PlayerEvent implements Cancellable {
    private ItemStack item; private final EquipmentSlot hand;
    public PlayerItemConsumeEvent(Player who, ItemStack item, EquipmentSlot hand) { super(who); this.item = item; this.hand = hand; }
    public ItemStack getItem() { return item.clone(); }
    /**
     * A null item is stored as it is here, so getItem then throws on clone; Bukkit replaces null
     * with an air stack.
     */
    public void setItem(ItemStack i) { item = i; }
    public EquipmentSlot getHand() { return hand; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean c) { cancelled = c; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
