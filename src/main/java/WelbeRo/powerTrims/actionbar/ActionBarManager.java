package WelbeRo.powerTrims.actionbar;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Merges slots from any number of callers into one action bar per player; one instance per server
 * owns the send task, and others forward to it by reflection.
 */
public class ActionBarManager {

    /**
     * Per-player slots. Structure: playerUUID -> (slotId -> entry)
     */
    private final Map<UUID, Map<String, ActionBarEntry>> playerSlots = new ConcurrentHashMap<>();

    /**
     * Dark gray pipe then reset, so colours from one message never bleed into the next.
     */
    private static final String SEPARATOR = "§8 | §r";
    /**
     * 4 ticks at 20 ticks per second gives 5 sends per second.
     */
    private static final long SEND_INTERVAL_TICKS = 4L; // 5Hz send rate

    private BukkitTask sendTask;

    // For proxy delegation
    private final Object proxyDelegate;
    private Method proxySetSlotMethod;
    private Method proxyClearSlotMethod;

    /**
     * Coordinator mode: starts a repeating main-thread task that pushes each online player's
     * merged bar.
     */
    private ActionBarManager(JavaPlugin plugin) {
        this.proxyDelegate = null;
        this.sendTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    sendMergedBar(player);
                }
            }
        }.runTaskTimer(plugin, 0L, SEND_INTERVAL_TICKS);
    }

    /**
     * Constructor for proxy delegation mode.
     */
    private ActionBarManager(Object delegate) {
        // Delegate mode: no send task is started and playerSlots stays unused, so shutdown here
        // only clears an empty map.
        this.proxyDelegate = delegate;
        try {
            // Matched by name and signature because the delegate's class comes from another
            // plugin's class loader and cannot be cast to this type.
            this.proxySetSlotMethod = delegate.getClass().getMethod("setSlot", Player.class, String.class, int.class,
                    String.class, long.class);
            this.proxyClearSlotMethod = delegate.getClass().getMethod("clearSlot", Player.class, String.class);
        } catch (NoSuchMethodException e) {
            // On failure the method fields stay null, and getOrCreate does not use this instance.
            e.printStackTrace();
        }
    }

    /**
     * Gets or creates the master ActionBarManager instance for this server.
     * First plugin to call this becomes the coordinator; all others delegate to it.
     */
    public static ActionBarManager getOrCreate(JavaPlugin plugin) {
        // Step 1: Scan for any existing external ActionBarManager service
        for (Class<?> service : Bukkit.getServicesManager().getKnownServices()) {
            // Matches by name suffix so copies of this class shaded into other plugins are found;
            // the identity check skips this plugin's own class.
            if (service.getName().endsWith(".actionbar.ActionBarManager") && service != ActionBarManager.class) {
                RegisteredServiceProvider<?> rsp = Bukkit.getServicesManager().getRegistration(service);
                if (rsp != null) {
                    Object other = rsp.getProvider();
                    ActionBarManager proxy = other != null ? new ActionBarManager(other) : null;
                    // A coordinator lacking setSlot or clearSlot cannot take our slots.
                    if (proxy != null && proxy.proxySetSlotMethod != null && proxy.proxyClearSlotMethod != null) {
                        plugin.getLogger()
                                .info("Coordinating action bar with " + rsp.getPlugin().getName());
                        return proxy;
                    }
                }
            }
        }

        // Step 2: Check if WE already registered
        RegisteredServiceProvider<ActionBarManager> ourRsp = Bukkit.getServicesManager()
                .getRegistration(ActionBarManager.class);
        // A second call from the same plugin reuses the registered instance instead of starting
        // another send task.
        if (ourRsp != null) {
            return ourRsp.getProvider();
        }

        // Step 3: Become the master
        ActionBarManager manager = new ActionBarManager(plugin);
        // Registering makes this instance the target that later plugins find in the scan above.
        Bukkit.getServicesManager().register(ActionBarManager.class, manager, plugin, ServicePriority.Normal);
        plugin.getLogger().info("Initialized as master action bar coordinator.");
        return manager;
    }

    // ─── Public API ────────────────────────────────────────────────────────

    /**
     * Sets (or overwrites) a slot for a specific player.
     *
     * @param player   the player
     * @param slotId   unique identifier
     * @param priority higher = rendered first (more prominent)
     * @param message  legacy-colored string
     * @param ttlMs    Long.MAX_VALUE for permanent, or relative ms from now
     */
    public void setSlot(Player player, String slotId, int priority, String message, long ttlMs) {
        if (proxyDelegate != null) {
            try {
                // Arguments are boxed and unboxed by reflection; the null and blank checks below
                // run in the coordinator instead.
                proxySetSlotMethod.invoke(proxyDelegate, player, slotId, priority, message, ttlMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A null or blank message acts as a clear, so callers can hide a slot by sending an empty
        // string.
        if (player == null || slotId == null || message == null || message.isBlank()) {
            clearSlot(player, slotId);
            return;
        }
        // Long.MAX_VALUE is special-cased because adding it to the current time would overflow
        // negative and expire at once. Other very large ttlMs values can still overflow.
        long expiryMs = (ttlMs == Long.MAX_VALUE)
                ? Long.MAX_VALUE
                : System.currentTimeMillis() + ttlMs;
        // Concurrent inner maps let callers on other threads write while the send task iterates;
        // compute keeps the send task from dropping the inner map while the entry goes in.
        playerSlots.compute(player.getUniqueId(), (k, slots) -> {
            Map<String, ActionBarEntry> map = slots != null ? slots : new ConcurrentHashMap<>();
            map.put(slotId, new ActionBarEntry(message, priority, expiryMs));
            return map;
        });
    }

    /**
     * Clears a specific slot for a player (removes it from the action bar).
     */
    public void clearSlot(Player player, String slotId) {
        if (proxyDelegate != null) {
            try {
                proxyClearSlotMethod.invoke(proxyDelegate, player, slotId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (player == null || slotId == null)
            return;
        Map<String, ActionBarEntry> slots = playerSlots.get(player.getUniqueId());
        if (slots != null) {
            slots.remove(slotId);
        }
    }

    /**
     * Clears ALL slots for a player.
     */
    public void clearAllSlots(Player player) {
        // Delegate mode does nothing here, since the delegate is only known to expose setSlot and
        // clearSlot.
        if (proxyDelegate != null)
            return;
        if (player == null)
            return;
        playerSlots.remove(player.getUniqueId());
    }

    /**
     * Shuts down the send task. ONLY call this if this instance is the owner.
     * IMPORTANT: This should only be called on the coordinator.
     */
    public void shutdown() {
        if (sendTask != null && !sendTask.isCancelled()) {
            sendTask.cancel();
        }
        playerSlots.clear();
    }

    // ─── Send Logic ─────────────────────────────────────────────────────────

    private void sendMergedBar(Player player) {
        // Expired entries are only removed here, for online players; slots of offline players stay
        // until cleared.
        Map<String, ActionBarEntry> slots = playerSlots.get(player.getUniqueId());
        if (slots == null || slots.isEmpty())
            return;

        // Prune expired entries
        slots.entrySet().removeIf(e -> e.getValue().isExpired());
        if (slots.isEmpty()) {
            // Drops the map only if it is still empty, so an entry that setSlot has just added stays.
            playerSlots.computeIfPresent(player.getUniqueId(), (k, v) -> v.isEmpty() ? null : v);
            return;
        }

        // Sort descending by priority, join with separator
        String merged = slots.values().stream()
                .sorted(Comparator.comparingInt(ActionBarEntry::priority).reversed())
                .map(ActionBarEntry::message)
                .filter(m -> m != null && !m.isBlank())
                .reduce((a, b) -> a + SEPARATOR + b)
                .orElse("");

        // Nothing is sent when empty, so the client's last bar fades on its own instead of being
        // blanked.
        if (!merged.isBlank()) {
            player.spigot().sendMessage(
                    ChatMessageType.ACTION_BAR,
                    TextComponent.fromLegacyText(merged));
        }
    }
}
