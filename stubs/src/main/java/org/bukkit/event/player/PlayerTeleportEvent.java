// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    public enum TeleportCause { ENDER_PEARL, CHORUS_FRUIT, COMMAND, PLUGIN, UNKNOWN }
    private Location from, to; private final TeleportCause cause;
    public PlayerTeleportEvent(Player who, Location from, Location to, TeleportCause cause) { super(who); this.from = from; this.to = to; this.cause = cause; }
    public Location getFrom() { return from; }
    public Location getTo() { return to; }
    /**
     * Takes any location unchecked, null included; Bukkit rejects a null destination.
     */
    public void setTo(Location to) { this.to = to; }
    public TeleportCause getCause() { return cause; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean c) { cancelled = c; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
