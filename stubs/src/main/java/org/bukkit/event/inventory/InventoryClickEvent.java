// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final SlotType slotType; private final int rawSlot, whichSlot, hotbarKey;
    private final ClickType click; private final InventoryAction action; private final Inventory clicked;
    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) { this(view, type, slot, click, action, -1); }
    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action, int key) {
        super(view); slotType = type; rawSlot = slot; this.click = click; this.action = action; hotbarKey = key;
        clicked = slot < 0 ? null : view.getInventory(slot);
        whichSlot = slot < 0 ? slot : view.convertSlot(slot);
    }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return whichSlot; }
    public int getRawSlot() { return rawSlot; }
    public SlotType getSlotType() { return slotType; }
    public ClickType getClick() { return click; }
    public InventoryAction getAction() { return action; }
    public int getHotbarButton() { return hotbarKey; }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isRightClick() { return click.isRightClick(); }
    public boolean isShiftClick() { return click.isShiftClick(); }
    public ItemStack getCurrentItem() { return slotType == SlotType.OUTSIDE ? null : getView().getItem(rawSlot); }
    /**
     * On OUTSIDE clicks the item is silently ignored here, while Bukkit keeps it in the event so
     * that getCurrentItem returns it afterwards.
     */
    public void setCurrentItem(ItemStack i) { if (slotType != SlotType.OUTSIDE) getView().setItem(rawSlot, i); }
    public ItemStack getCursor() { return getView().getCursor(); }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
