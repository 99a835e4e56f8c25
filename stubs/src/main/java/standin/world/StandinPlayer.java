// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.WeatherType;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayer extends StandinLivingEntity implements Player {
    private final List<String> messages = new ArrayList<>();
    private String actionBar;
    private final Set<String> granted = new HashSet<>();
    private boolean op, online = true, sneaking, sprinting, allowFlight, flying;
    private int food = 20; private float saturation = 5;
    private WeatherType weather;
    private final StandinPlayerInventory inventory = new StandinPlayerInventory(this);
    private final StandinView ownView = new StandinView(new StandinInventory(this, InventoryType.CRAFTING, 5, "Crafting"), this, "Crafting");
    private StandinView openView;
    private ItemStack cursor;
    private final Spigot spigot = new Spigot() {
        @Override public void sendMessage(BaseComponent... c) { StandinPlayer.this.sendMessage(BaseComponent.toLegacyText(c)); }
        @Override public void sendMessage(ChatMessageType type, BaseComponent... c) {
            if (type != ChatMessageType.ACTION_BAR) { sendMessage(c); return; }
            String text = BaseComponent.toLegacyText(c);
            if (!text.equals(actionBar)) StandinWorld.out().println("[" + getName() + " action bar] " + strip(text));
            actionBar = text;
        }
    };

    /** A player at the world spawn (0.5, 64, 0.5). Join it to the server with StandinServer.addPlayer. */
    public StandinPlayer(String name, StandinWorld world) {
        super(world, EntityType.PLAYER, name, new Location(world, 0.5, 64, 0.5));
        uuid = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)); // as an offline-mode server does
        world.add(this);
    }
    static String strip(String s) { return s.replaceAll("(?i)§[0-9a-fk-orx]", ""); }

    /** Chat lines received, as sent (with colour codes). */
    public List<String> getMessages() { return messages; }
    /** Legacy text of the last action bar, or null. */
    public String getLastActionBar() { return actionBar; }
    /** Grants a permission node (hasPermission: op, or granted). */
    public void grant(String node) { granted.add(node); }
    /** The player leaves: offline and out of the world. */
    public void quit() { online = false; removed = true; }

    /**
     * Chat is kept in a list and printed to the console, not sent to any client.
     */
    @Override public void sendMessage(String m) { messages.add(m); StandinWorld.out().println("[" + getName() + "] " + strip(m)); }
    /**
     * Permission defaults are not consulted: unlike Bukkit, a non-op has only granted nodes, even
     * one a plug-in declares as true by default.
     */
    @Override public boolean hasPermission(String node) { return op || granted.contains(node); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean v) { op = v; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean isValid() { return online && super.isValid(); }
    @Override public double getEyeHeight() { return (sneaking ? 1.27 : 1.62) * scale(); }
    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean s) { sneaking = s; }
    @Override public boolean isSprinting() { return sprinting; }
    @Override public void setSprinting(boolean s) { sprinting = s; }
    @Override public int getFoodLevel() { return food; }
    @Override public void setFoodLevel(int v) { food = Math.max(0, Math.min(20, v)); }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float v) { saturation = Math.max(0, Math.min(food, v)); }
    @Override public boolean getAllowFlight() { return allowFlight; }
    @Override public void setAllowFlight(boolean f) { allowFlight = f; if (!f) flying = false; }
    @Override public boolean isFlying() { return flying; }
    @Override public void setFlying(boolean f) {
        if (f && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = f; if (f) { onGround = false; velocity.setY(0); }
    }
    @Override public WeatherType getPlayerWeather() { return weather; }
    @Override public void setPlayerWeather(WeatherType t) { weather = t; }
    @Override public void resetPlayerWeather() { weather = null; }
    /**
     * Empty: there is no client to resend the inventory to.
     */
    @Override public void updateInventory() {}
    /** Heard by this player only: counted with the world's effects. */
    @Override public void playSound(Location l, org.bukkit.Sound s, float volume, float pitch) { world.effectCounts.merge(s, 1, Integer::sum); }
    @Override public Spigot spigot() { return spigot; }

    @Override public PlayerInventory getInventory() { return inventory; }
    /**
     * No InventoryOpenEvent is fired, so nothing can cancel the opening as it can in Bukkit.
     */
    @Override public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        StandinInventory si = (StandinInventory) inv;
        openView = new StandinView(si, this, si.getTitle());
        si.viewers.add(this);
        return openView;
    }
    @Override public InventoryView getOpenInventory() { return openView != null ? openView : ownView; }
    /** Closes an open container (firing InventoryCloseEvent); the cursor item goes back into the inventory. */
    @Override public void closeInventory() {
        StandinView v = openView;
        if (v == null) return;
        StandinWorld.fire(new InventoryCloseEvent(v));
        if (openView == v) openView = null;
        v.top.viewers.remove(this);
        if (cursor != null) { WorldActions.giveBack(this, cursor); cursor = null; }
    }
    @Override public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(org.bukkit.Material.AIR, 0) : cursor; }
    @Override public void setItemOnCursor(ItemStack i) { cursor = i == null || i.getType().isAir() || i.getAmount() <= 0 ? null : i; }

    @Override void tick() {
        if (dead) { respawn(); return; }
        if (flying) { loc.add(velocity); velocity.multiply(0.91); fallDistance = 0; return; }
        super.tick();
    }
    @Override void die() {
        dead = true; health = 0;
        // The drops list stays empty and is never spawned: without keepInventory the inventory is
        // just cleared, where Bukkit drops the items.
        PlayerDeathEvent ev = StandinWorld.fire(new PlayerDeathEvent(this, new ArrayList<>(), 0, getName() + " died"));
        if (!ev.getKeepInventory()) inventory.clear();
        effects.clear();
        StandinWorld.out().println(ev.getDeathMessage() == null ? getName() + " died" : strip(ev.getDeathMessage()));
    }
    /** The tick after death: back at spawn with full health and food. */
    void respawn() {
        if (openView != null) closeInventory();
        dead = false; health = attr(Attribute.MAX_HEALTH); food = 20; saturation = 5; velocity = new org.bukkit.util.Vector();
        // No PlayerRespawnEvent is fired, unlike a Bukkit server, so plug-ins cannot move the
        // respawn point.
        teleport(new Location(world, 0.5, 64, 0.5));
        StandinWorld.out().println(getName() + " respawned");
    }
    @Override ItemStack[] armour() { return inventory.getArmorContents(); }
}
