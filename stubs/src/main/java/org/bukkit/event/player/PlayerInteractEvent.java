// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action; private final ItemStack item; private final Block clicked;
    private Result useBlock, useItem = Result.DEFAULT;
    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock) {
        super(who); this.action = action; this.item = item; clicked = clickedBlock;
        // An air clicked block also starts as DENY in this stub, which makes isCancelled true at
        // once; Bukkit chooses DENY only when the block is null.
        useBlock = clickedBlock == null || clickedBlock.getType().isAir() ? Result.DENY : Result.ALLOW;
    }
    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    public Block getClickedBlock() { return clicked; }
    public Result useInteractedBlock() { return useBlock; }
    public void setUseInteractedBlock(Result r) { useBlock = r; }
    public Result useItemInHand() { return useItem; }
    public void setUseItemInHand(Result r) { useItem = r; }
    @Override public boolean isCancelled() { return useBlock == Result.DENY; }
    @Override public void setCancelled(boolean c) { useBlock = c ? Result.DENY : useBlock == Result.DENY ? Result.DEFAULT : useBlock; useItem = c ? Result.DENY : useItem == Result.DENY ? Result.DEFAULT : useItem; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
