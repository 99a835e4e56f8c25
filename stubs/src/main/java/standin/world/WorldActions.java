// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import me.libraryaddict.disguise.DisguiseAPI;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import standin.server.StandinServer;

/** The console actions that play the players and the world. */
public final class WorldActions {
    private WorldActions() {}
    private static PrintStream out() { return StandinServer.get().out(); }
    private static StandinWorld world() { return StandinServer.get().getWorld(); }

    /** Runs the action if it is one of the world's; false if the first word names none. */
    public static boolean handle(String[] w) {
        String a = w.length == 0 ? "" : w[0].toLowerCase(Locale.ROOT);
        if (!List.of("join", "quit", "op", "chat", "show", "click", "cursor", "hold", "close", "armor", "sneak", "swap",
                "slot", "look", "tp", "food", "hit", "mob", "block", "use", "drag").contains(a)) return false;
        try {
            run(a, w);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out().println("error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
        return true;
    }

    private static void run(String a, String[] w) {
        switch (a) {
            case "join" -> {
                if (StandinServer.get().getPlayer(w[1]) != null) throw new IllegalArgumentException(w[1] + " is already online");
                StandinServer.get().addPlayer(new StandinPlayer(w[1], world()));
                out().println(w[1] + " joined");
            }
            case "quit" -> {
                StandinPlayer p = player(w[1]);
                p.closeInventory();
                StandinWorld.fire(new PlayerQuitEvent(p, p.getName() + " left the game"));
                StandinServer.get().removePlayer(p);
                p.quit();
                out().println(p.getName() + " left");
            }
            case "op" -> { player(w[1]).setOp(true); out().println(w[1] + " is op"); }
            case "chat" -> {
                StandinPlayer p = player(w[1]);
                String text = String.join(" ", List.of(w).subList(2, w.length));
                Set<Player> to = new LinkedHashSet<>(StandinServer.get().getOnlinePlayers());
                // Fired with the async flag set but on the calling thread, where a server fires it
                // off the main thread.
                AsyncPlayerChatEvent ev = StandinWorld.fire(new AsyncPlayerChatEvent(true, p, text, to));
                if (ev.isCancelled()) out().println("(chat cancelled)");
                else for (Player r : ev.getRecipients()) r.sendMessage(String.format(ev.getFormat(), p.getName(), ev.getMessage()));
            }
            case "show" -> show(w[1]);
            case "click" -> click(player(w[1]), Integer.parseInt(w[2]), ClickType.valueOf(w[3].toUpperCase(Locale.ROOT)));
            case "cursor" -> { StandinPlayer p = player(w[1]); p.setItemOnCursor(item(w, 2)); out().println(p.getName() + " cursor: " + describe(p.getItemOnCursor())); }
            case "hold" -> {
                StandinPlayer p = player(w[1]);
                p.getInventory().setItemInMainHand(item(w, 2));
                out().println(p.getName() + " holds " + describe(p.getInventory().getItemInMainHand()));
            }
            case "close" -> { player(w[1]).closeInventory(); out().println(w[1] + " closed the inventory"); }
            case "armor" -> armor(player(w[1]), w);
            case "sneak" -> { StandinPlayer p = player(w[1]); p.setSneaking(on(w[2])); out().println(p.getName() + (p.isSneaking() ? " sneaks" : " stands")); }
            case "swap" -> {
                StandinPlayer p = player(w[1]); PlayerInventory inv = p.getInventory();
                ItemStack main = inv.getItemInMainHand(), off = inv.getItemInOffHand();
                PlayerSwapHandItemsEvent ev = StandinWorld.fire(new PlayerSwapHandItemsEvent(p, off, main));
                if (ev.isCancelled()) { out().println("(swap cancelled)"); return; }
                inv.setItemInMainHand(ev.getMainHandItem()); inv.setItemInOffHand(ev.getOffHandItem());
                out().println(p.getName() + " swapped hands: main " + describe(inv.getItemInMainHand()) + ", off " + describe(inv.getItemInOffHand()));
            }
            case "slot" -> {
                StandinPlayer p = player(w[1]); int n = Integer.parseInt(w[2]);
                if (n < 0 || n > 8) throw new IllegalArgumentException("slot must be 0-8");
                PlayerItemHeldEvent ev = StandinWorld.fire(new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), n));
                if (ev.isCancelled()) { out().println("(slot change cancelled)"); return; }
                p.getInventory().setHeldItemSlot(n);
                out().println(p.getName() + " holds slot " + n);
            }
            case "look" -> { StandinPlayer p = player(w[1]); p.setRotation(Float.parseFloat(w[2]), Float.parseFloat(w[3])); out().println(p.getName() + " looks " + p.getLocation().getDirection()); }
            case "tp" -> {
                StandinPlayer p = player(w[1]); Location from = p.getLocation();
                teleport(p, new Location(world(), d(w[2]), d(w[3]), d(w[4]), from.getYaw(), from.getPitch()), TeleportCause.COMMAND);
            }
            case "food" -> { StandinPlayer p = player(w[1]); p.setFoodLevel(Integer.parseInt(w[2])); out().println(p.getName() + " food " + p.getFoodLevel()); }
            case "hit" -> {
                StandinLivingEntity at = living(w[1]), victim = living(w[2]);
                double dmg = w.length > 3 ? d(w[3]) : at.getAttribute(Attribute.ATTACK_DAMAGE).getValue();
                double before = victim.getHealth();
                victim.damage(dmg, at);
                out().println(at.getName() + " hit " + victim.getName() + ": health " + fmt(before) + " -> " + fmt(victim.getHealth()));
            }
            case "mob" -> {
                EntityType t = EntityType.valueOf(w[1].toUpperCase(Locale.ROOT));
                if (!t.isAlive() || t == EntityType.PLAYER) throw new IllegalArgumentException(t + " is not a mob");
                var e = world().spawnEntity(new Location(world(), d(w[2]), d(w[3]), d(w[4])), t);
                out().println("spawned " + e.getName() + " at " + e.getLocation());
            }
            case "block" -> {
                Material m = material(w[4]);
                world().getBlockAt((int) Math.floor(d(w[1])), (int) Math.floor(d(w[2])), (int) Math.floor(d(w[3]))).setType(m);
                out().println("block " + w[1] + " " + w[2] + " " + w[3] + " = " + m);
            }
            case "use" -> use(player(w[1]));
            case "drag" -> drag(player(w[1]), w);
            default -> throw new IllegalStateException(a);
        }
    }

    /** A teleport the plug-ins may cancel or redirect. */
    static void teleport(StandinPlayer p, Location to, TeleportCause cause) {
        PlayerTeleportEvent ev = StandinWorld.fire(new PlayerTeleportEvent(p, p.getLocation(), to, cause));
        if (ev.isCancelled()) { out().println("(teleport cancelled)"); return; }
        p.teleport(ev.getTo());
        out().println(p.getName() + " at " + p.getLocation());
    }

    /** A right-click with the item in the main hand: an ender pearl is thrown, a chorus fruit eaten. */
    private static void use(StandinPlayer p) {
        // No PlayerInteractEvent comes before the use and no item cooldown is set afterwards,
        // unlike a server.
        PlayerInventory inv = p.getInventory();
        ItemStack hand = inv.getItemInMainHand();
        Material m = hand == null ? Material.AIR : hand.getType();
        if (m == Material.ENDER_PEARL) {
            Location eye = p.getEyeLocation().subtract(0, 0.1, 0);
            StandinProjectile pearl = new StandinProjectile(world(), EntityType.ENDER_PEARL, eye);
            pearl.setShooter(p);
            pearl.setVelocity(eye.getDirection().multiply(1.5));
            if (StandinWorld.fire(new ProjectileLaunchEvent(pearl)).isCancelled()) { out().println("(pearl launch cancelled)"); return; }
            world().add(pearl);
            out().println(p.getName() + " threw " + pearl.getName() + " from " + eye);
        } else if (m == Material.CHORUS_FRUIT) {
            if (StandinWorld.fire(new PlayerItemConsumeEvent(p, hand.clone(), EquipmentSlot.HAND)).isCancelled()) { out().println("(eating cancelled)"); return; }
            out().println(p.getName() + " ate CHORUS_FRUIT");
            Random r = new Random();
            // A server eats the fruit over time, then tries up to 16 random spots that may also
            // differ in height by up to 8 and needs a safe landing; here one spot at the same
            // height is taken unchecked.
            teleport(p, p.getLocation().add(r.nextInt(17) - 8, 0, r.nextInt(17) - 8), TeleportCause.CHORUS_FRUIT);
        } else throw new IllegalArgumentException(p.getName() + " holds " + describe(hand) + "; only ENDER_PEARL and CHORUS_FRUIT can be used");
        hand.setAmount(hand.getAmount() - 1);
        inv.setItemInMainHand(hand.getAmount() > 0 ? hand : null);
    }

    /** A left drag of the cursor's stack over raw slots of the open view: shared evenly over those that can take it, the rest stays on the cursor. */
    private static void drag(StandinPlayer p, String[] w) {
        StandinView v = (StandinView) p.getOpenInventory();
        ItemStack cursor = p.getItemOnCursor();
        if (cursor.getType().isAir()) throw new IllegalArgumentException(p.getName() + " has nothing on the cursor");
        Set<Integer> raws = new LinkedHashSet<>(), takers = new LinkedHashSet<>();
        for (int i = 2; i < w.length; i++) {
            int raw = Integer.parseInt(w[i]);
            if (raw < 0 || raw >= v.countSlots()) throw new IllegalArgumentException("no raw slot " + raw + " in this view (0-" + (v.countSlots() - 1) + ")");
            raws.add(raw);
            if (v.getItem(raw) == null || v.getItem(raw).isSimilar(cursor)) takers.add(raw);
        }
        if (raws.isEmpty() || cursor.getAmount() < takers.size()) throw new IllegalArgumentException("drag NAME SLOT...: at most as many slots as items on the cursor");
        Map<Integer, ItemStack> slots = new LinkedHashMap<>();
        int left = cursor.getAmount();
        for (int raw : raws) {
            ItemStack cur = v.getItem(raw);
            // A slot with another item stays in the event's map unchanged, whereas a client drag
            // never covers such a slot.
            if (!takers.contains(raw)) { slots.put(raw, cur.clone()); continue; } // another item: it stays
            int have = cur == null ? 0 : cur.getAmount();
            int n = Math.min(cursor.getAmount() / takers.size(), cursor.getMaxStackSize() - have);
            ItemStack placed = cursor.clone(); placed.setAmount(have + n);
            slots.put(raw, placed); left -= n;
        }
        ItemStack rest = cursor.clone(); rest.setAmount(left);
        InventoryDragEvent ev = StandinWorld.fire(new InventoryDragEvent(v, left > 0 ? rest : null, cursor.clone(), false, slots));
        if (ev.isCancelled()) { out().println("(drag cancelled)"); return; }
        List<String> done = new ArrayList<>();
        slots.forEach((raw, item) -> { v.setItem(raw, item); done.add(raw + ": " + describe(item)); });
        p.setItemOnCursor(ev.getCursor());
        out().println("dragged " + String.join(", ", done) + "; cursor " + describe(p.getItemOnCursor()));
    }

    private static double d(String s) { return Double.parseDouble(s); }
    private static boolean on(String s) { return s.equalsIgnoreCase("on") || s.equalsIgnoreCase("true"); }
    private static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v); }
    private static Material material(String s) {
        Material m = Material.matchMaterial(s);
        if (m == null) throw new IllegalArgumentException("unknown material " + s);
        return m;
    }
    /** MATERIAL [AMOUNT] from word i on; AIR or none for nothing. */
    private static ItemStack item(String[] w, int i) {
        if (w[i].equalsIgnoreCase("none")) return null;
        Material m = material(w[i]);
        return m.isAir() ? null : new ItemStack(m, w.length > i + 1 ? Integer.parseInt(w[i + 1]) : 1);
    }
    private static StandinPlayer player(String name) {
        Player p = StandinServer.get().getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return (StandinPlayer) p;
    }
    private static StandinLivingEntity living(String name) {
        Player p = StandinServer.get().getPlayer(name);
        if (p != null) return (StandinPlayer) p;
        if (world().getEntity(name) instanceof StandinLivingEntity l) return l;
        throw new IllegalArgumentException("no player or mob " + name);
    }

    private static void armor(StandinPlayer p, String[] w) {
        List<String> args = new ArrayList<>(List.of(w).subList(2, w.length));
        boolean upgraded = args.remove("upgraded");
        if (args.size() != 1 && args.size() != 4) throw new IllegalArgumentException("armor NAME PATTERN [upgraded] or armor NAME HELMET CHEST LEGS BOOTS [upgraded]");
        NamespacedKey key = null;
        if (upgraded) {
            for (Plugin pl : StandinServer.get().getPlugins()) if (pl instanceof JavaPlugin) { key = new NamespacedKey(pl, "upgraded"); break; }
            if (key == null) throw new IllegalArgumentException("no plug-in loaded for the upgrade key");
        }
        String[] pieces = {"HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS"};
        ItemStack[] set = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            String pat = args.get(args.size() == 1 ? 0 : i).toLowerCase(Locale.ROOT);
            if (pat.equals("none")) continue;
            TrimPattern tp = pattern(pat);
            ItemStack it = new ItemStack(Material.valueOf("DIAMOND_" + pieces[i]));
            ArmorMeta meta = (ArmorMeta) it.getItemMeta();
            meta.setTrim(new ArmorTrim(TrimMaterial.DIAMOND, tp));
            if (key != null) meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);
            it.setItemMeta(meta);
            set[i] = it;
        }
        PlayerInventory inv = p.getInventory();
        inv.setHelmet(set[0]); inv.setChestplate(set[1]); inv.setLeggings(set[2]); inv.setBoots(set[3]);
        out().println(p.getName() + " wears " + String.join(", ", List.of(w).subList(2, w.length)));
    }
    /** A trim pattern by its key's name (silence, wild...). */
    static TrimPattern pattern(String name) {
        for (var f : TrimPattern.class.getFields())
            try { if (f.get(null) instanceof TrimPattern t && t.getKey().getKey().equals(name)) return t; } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        throw new IllegalArgumentException("unknown trim pattern " + name);
    }

    /** Puts an item into the player's inventory (stacking first, hotbar then main); what does not fit is dropped. */
    static void giveBack(StandinPlayer p, ItemStack item) {
        p.getInventory().addItem(item).values().forEach(rest -> p.getWorld().dropItem(p.getLocation(), rest));
    }

    /** A client's click on a raw slot of the open view: the event first, then, unless cancelled, its effect. */
    static void click(StandinPlayer p, int raw, ClickType click) {
        StandinView v = (StandinView) p.getOpenInventory();
        if (raw != -999 && (raw < 0 || raw >= v.countSlots())) throw new IllegalArgumentException("no raw slot " + raw + " in this view (0-" + (v.countSlots() - 1) + ")");
        ItemStack cur = raw == -999 ? null : v.getItem(raw), cursor = p.getItemOnCursor().getType().isAir() ? null : p.getItemOnCursor();
        InventoryAction action = action(click, cur, cursor, v, raw);
        InventoryClickEvent ev = StandinWorld.fire(new InventoryClickEvent(v, v.getSlotType(raw), raw, click, action));
        if (ev.isCancelled()) { out().println("(click cancelled)"); return; }
        if (p.getOpenInventory() != v) { out().println("clicked " + raw + " " + click); return; } // a handler changed the view
        cur = raw == -999 ? null : v.getItem(raw);
        cursor = p.getItemOnCursor().getType().isAir() ? null : p.getItemOnCursor();
        switch (action) {
            case PICKUP_ALL -> { p.setItemOnCursor(cur); v.setItem(raw, null); }
            case PICKUP_HALF -> {
                int take = (cur.getAmount() + 1) / 2; ItemStack c = cur.clone(); c.setAmount(take);
                cur.setAmount(cur.getAmount() - take); v.setItem(raw, cur.getAmount() > 0 ? cur : null); p.setItemOnCursor(c);
            }
            case PLACE_ALL, PLACE_SOME, PLACE_ONE -> {
                int n = action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount();
                int have = cur == null ? 0 : cur.getAmount();
                n = Math.min(n, cursor.getMaxStackSize() - have);
                ItemStack placed = cursor.clone(); placed.setAmount(have + n); v.setItem(raw, placed);
                cursor.setAmount(cursor.getAmount() - n); p.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
            }
            case SWAP_WITH_CURSOR -> { v.setItem(raw, cursor); p.setItemOnCursor(cur); }
            // The dropped item is neither spawned in the world nor announced with
            // PlayerDropItemEvent, as it would be on a server.
            case DROP_ONE_SLOT -> { cur.setAmount(cur.getAmount() - 1); v.setItem(raw, cur.getAmount() > 0 ? cur : null); out().println(p.getName() + " dropped " + cur.getType() + " x 1"); }
            case MOVE_TO_OTHER_INVENTORY -> { v.setItem(raw, null); moveOver(p, v, raw, cur); }
            default -> {}
        }
        out().println("clicked " + raw + " " + click + " (" + action + "): slot " + describe(raw == -999 ? null : v.getItem(raw)) + ", cursor " + describe(p.getItemOnCursor()));
    }
    private static InventoryAction action(ClickType click, ItemStack cur, ItemStack cursor, StandinView v, int raw) {
        // A click outside the window does nothing here, where a client drops the cursor stack, all
        // of it or one item.
        if (raw == -999) return InventoryAction.NOTHING;
        // Only left, right, shift and drop clicks take effect: number keys, double clicks,
        // control-drop and the off-hand key, which a server turns into actions such as
        // HOTBAR_SWAP, COLLECT_TO_CURSOR and DROP_ALL_SLOT, all give NOTHING.
        return switch (click) {
            case LEFT, RIGHT -> cur == null && cursor == null ? InventoryAction.NOTHING
                    : cursor == null ? (click == ClickType.LEFT ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF)
                    : cur == null ? (click == ClickType.LEFT ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE)
                    : !cur.isSimilar(cursor) ? InventoryAction.SWAP_WITH_CURSOR
                    : cur.getAmount() >= cur.getMaxStackSize() ? InventoryAction.NOTHING
                    : click == ClickType.RIGHT ? InventoryAction.PLACE_ONE
                    : cur.getAmount() + cursor.getAmount() <= cur.getMaxStackSize() ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
            case SHIFT_LEFT, SHIFT_RIGHT -> cur == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case DROP -> cur == null || cursor != null ? InventoryAction.NOTHING : InventoryAction.DROP_ONE_SLOT;
            default -> InventoryAction.NOTHING; // MIDDLE clones only in creative
        };
    }
    /** Shift-click: from the top to the player's inventory and back; in the player's own view, armour to its slot, main ↔ hotbar. */
    private static void moveOver(StandinPlayer p, StandinView v, int raw, ItemStack item) {
        List<Integer> targets = new ArrayList<>();
        int n = v.top.getSize();
        if (!v.crafting()) {
            if (raw < n) for (int r = v.countSlots() - 1; r >= n; r--) targets.add(r);
            else for (int r = 0; r < n; r++) targets.add(r);
        } else {
            String name = item.getType().name();
            int armour = name.endsWith("_HELMET") ? 5 : name.endsWith("_CHESTPLATE") ? 6 : name.endsWith("_LEGGINGS") ? 7 : name.endsWith("_BOOTS") ? 8 : -1;
            if (armour > 0 && raw > 8 && v.getItem(armour) == null) targets.add(armour);
            else if (raw >= 36 && raw <= 44) for (int r = 9; r < 36; r++) targets.add(r);
            else for (int r = 36; r <= 44; r++) targets.add(r);
            if (raw <= 8) { targets.clear(); for (int r = 9; r <= 44; r++) targets.add(r); }
        }
        int left = item.getAmount();
        for (int pass = 0; pass < 2 && left > 0; pass++)
            for (int r : targets) {
                if (left <= 0) break;
                ItemStack t = v.getItem(r);
                if (pass == 0 && t != null && t.isSimilar(item) && t.getAmount() < t.getMaxStackSize()) {
                    int k = Math.min(left, t.getMaxStackSize() - t.getAmount()); t.setAmount(t.getAmount() + k); left -= k;
                } else if (pass == 1 && t == null) { ItemStack c = item.clone(); c.setAmount(left); v.setItem(r, c); left = 0; }
            }
        if (left > 0) { ItemStack back = item.clone(); back.setAmount(left); v.setItem(raw, back); }
    }

    /** MATERIAL x N "name" [lore | lore] trim, persistent data. */
    static String describe(ItemStack i) {
        if (i == null || i.getType().isAir()) return "empty";
        StringBuilder sb = new StringBuilder(i.getType() + " x " + i.getAmount());
        ItemMeta m = i.getItemMeta();
        if (m.hasDisplayName()) sb.append(" \"").append(StandinPlayer.strip(m.getDisplayName())).append('"');
        if (m.hasLore()) sb.append(" [").append(StandinPlayer.strip(String.join(" | ", m.getLore()))).append(']');
        if (m instanceof ArmorMeta am && am.hasTrim()) sb.append(" trim ").append(am.getTrim().getPattern().getKey().getKey());
        if (!m.getPersistentDataContainer().isEmpty()) sb.append(" data ").append(m.getPersistentDataContainer());
        return sb.toString();
    }

    private static void show(String name) {
        Player pl = StandinServer.get().getPlayer(name);
        StandinEntity e = pl != null ? (StandinEntity) pl : world().getEntity(name);
        if (e == null) throw new IllegalArgumentException("no player or entity " + name);
        PrintStream o = out();
        if (e instanceof StandinPlayer p && p.getOpenInventory().getType() != InventoryType.CRAFTING) {
            StandinView v = (StandinView) p.getOpenInventory();
            o.println(p.getName() + " sees \"" + StandinPlayer.strip(v.getTitle()) + "\" (" + v.top.getSize() + " slots)");
            for (int s = 0; s < v.top.getSize(); s++) if (v.top.getItem(s) != null) o.println("  " + s + ": " + describe(v.top.getItem(s)));
            if (!p.getItemOnCursor().getType().isAir()) o.println("  cursor: " + describe(p.getItemOnCursor()));
            return;
        }
        o.println(e.getName() + " (" + e.getType() + ")" + (e.isDead() ? " dead" : "") + " at " + e.getLocation()
                + ", velocity " + e.getVelocity() + (e.isOnGround() ? ", on ground" : ", in the air"));
        if (e instanceof StandinLivingEntity l) {
            StringBuilder sb = new StringBuilder("  health " + fmt(l.getHealth()) + "/" + fmt(l.attr(Attribute.MAX_HEALTH)) + ", scale " + l.scale()
                    + ", attack " + l.attr(Attribute.ATTACK_DAMAGE));
            if (l instanceof StandinPlayer p) sb.append(", food ").append(p.getFoodLevel()).append(", flight ").append(p.getAllowFlight() ? "allowed" : "no")
                    .append(p.isFlying() ? " (flying)" : "").append(p.isSneaking() ? ", sneaking" : "").append(p.getPlayerWeather() != null ? ", weather " + p.getPlayerWeather() : "");
            sb.append(", disguise ").append(DisguiseAPI.isDisguised(l) ? DisguiseAPI.getDisguise(l).getType() : "none");
            o.println(sb);
            List<String> fx = new ArrayList<>();
            for (PotionEffect pe : l.getActivePotionEffects())
                fx.add(pe.getType().getName() + " " + (pe.getAmplifier() + 1) + (pe.getDuration() < 0 ? " infinite" : " " + fmt(pe.getDuration() / 20.0) + "s"));
            o.println("  effects: " + (fx.isEmpty() ? "none" : String.join(", ", fx)));
            if (l instanceof StandinPlayer p) {
                PlayerInventory inv = p.getInventory();
                o.println("  armour: helmet " + describe(inv.getHelmet()) + "; chestplate " + describe(inv.getChestplate())
                        + "; leggings " + describe(inv.getLeggings()) + "; boots " + describe(inv.getBoots()));
                o.println("  hand (slot " + inv.getHeldItemSlot() + "): " + describe(inv.getItemInMainHand()) + "; off hand: " + describe(inv.getItemInOffHand()));
            }
        }
    }
}
