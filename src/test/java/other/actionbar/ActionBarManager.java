package other.actionbar;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** Another plug-in's action bar manager, registered before ours: it records what it is handed. */
public class ActionBarManager {

    public final List<String> calls = new ArrayList<>();

    /**
     * Only the slot, priority and message are recorded; the player and ttlMs never reach calls.
     */
    public void setSlot(Player player, String slotId, int priority, String message, long ttlMs) {
        calls.add("set " + slotId + " " + priority + " " + message);
    }

    public void clearSlot(Player player, String slotId) {
        calls.add("clear " + slotId);
    }
}
