// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
    private Result result = Result.DEFAULT;
    public InventoryInteractEvent(InventoryView transaction) { super(transaction); }
    public HumanEntity getWhoClicked() { return getView().getPlayer(); }
    public void setResult(Result r) { result = r; }
    public Result getResult() { return result; }
    @Override public boolean isCancelled() { return result == Result.DENY; }
    /**
     * Uncancelling sets DEFAULT here; Bukkit sets ALLOW.
     */
    @Override public void setCancelled(boolean c) { result = c ? Result.DENY : Result.DEFAULT; }
}
