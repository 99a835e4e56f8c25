// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private String message, format = "<%1$s> %2$s"; private final Set<Player> recipients;
    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) { super(who, async); this.message = message; recipients = players; }
    public String getMessage() { return message; }
    public void setMessage(String m) { message = m; }
    public String getFormat() { return format; }
    /**
     * Stores any format unchecked here; Bukkit first tries it in String.format with the player and
     * message and throws on a bad one.
     */
    public void setFormat(String f) { format = f; }
    public Set<Player> getRecipients() { return recipients; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean c) { cancelled = c; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
