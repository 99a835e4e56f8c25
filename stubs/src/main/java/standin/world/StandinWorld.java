// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import standin.server.StandinServer;

/** The one world: blocks in a map over a flat ground (y < 64 stone, above air), entities moved each tick. */
public class StandinWorld implements World {
    private record Pos(int x, int y, int z) {}
    private final String name;
    private final Map<Pos, BlockData> blocks = new HashMap<>();
    final List<StandinEntity> entities = new ArrayList<>();
    private final Map<EntityType, Integer> spawnCounts = new HashMap<>();
    /** How many times each sound, particle (and "LIGHTNING") was played: effects are not simulated. */
    public final Map<Object, Integer> effectCounts = new HashMap<>();

    public StandinWorld(String name) { this.name = name; }

    static <E extends Event> E fire(E event) { StandinServer.get().getPluginManager().callEvent(event); return event; }
    static PrintStream out() { return StandinServer.get().out(); }

    @Override public String getName() { return name; }
    BlockData dataAt(int x, int y, int z) {
        BlockData d = blocks.get(new Pos(x, y, z));
        return d != null ? d : (y < 64 ? Material.STONE : Material.AIR).createBlockData();
    }
    void setData(int x, int y, int z, BlockData d) { blocks.put(new Pos(x, y, z), d); }
    boolean solidAt(double x, double y, double z) { return dataAt(floor(x), floor(y), floor(z)).getMaterial().isSolid(); }
    static int floor(double d) { return (int) Math.floor(d); }
    @Override public Block getBlockAt(int x, int y, int z) { return new StandinBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    void add(StandinEntity e) { entities.add(e); }
    /** Names a new entity: the type's name, then TYPE2, TYPE3... */
    String nextName(EntityType type) {
        int n = spawnCounts.merge(type, 1, Integer::sum);
        return n == 1 ? type.name() : type.name() + n;
    }
    /** A player or other entity of this world by name, ignoring case; null if none. */
    public StandinEntity getEntity(String name) {
        for (StandinEntity e : entities) if (e.isValid() && e.getName().equalsIgnoreCase(name)) return e;
        for (StandinEntity e : entities) if (e.getName().equalsIgnoreCase(name)) return e;
        return null;
    }
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities.stream().filter(StandinEntity::isValid).toList()); }
    @Override public List<Player> getPlayers() {
        List<Player> l = new ArrayList<>();
        for (StandinEntity e : entities) if (e instanceof Player p && p.isOnline()) l.add(p);
        return l;
    }
    @Override public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        return near(l.getX() - dx, l.getY() - dy, l.getZ() - dz, l.getX() + dx, l.getY() + dy, l.getZ() + dz, null);
    }
    List<Entity> near(double x0, double y0, double z0, double x1, double y1, double z1, Entity except) {
        List<Entity> l = new ArrayList<>();
        for (StandinEntity e : entities) {
            if (e == except || !e.isValid()) continue;
            double[] b = e.box();
            if (b[3] >= x0 && b[0] <= x1 && b[4] >= y0 && b[1] <= y1 && b[5] >= z0 && b[2] <= z1) l.add(e);
        }
        return l;
    }

    @Override public Item dropItem(Location l, ItemStack item) {
        // No ItemSpawnEvent is fired for the drop, unlike Bukkit.
        StandinItem e = new StandinItem(this, l, item);
        add(e);
        out().println(e.getName() + " dropped: " + item.getType() + " x " + item.getAmount() + " at " + e.getLocation());
        return e;
    }
    @Override public Entity spawnEntity(Location l, EntityType type) { return spawn(l, type, null); }
    @Override public <T extends Entity> T spawn(Location l, Class<T> clazz, Consumer<? super T> function) {
        for (EntityType t : EntityType.values())
            if (t.getEntityClass() == clazz || clazz.isAssignableFrom(t.getEntityClass()) && t != EntityType.PLAYER)
                return clazz.cast(spawn(l, t, function));
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }
    @SuppressWarnings("unchecked")
    private <T extends Entity> Entity spawn(Location l, EntityType type, Consumer<? super T> function) {
        // Only displays and pearls get their own classes; every other type, even one that is not
        // alive in Bukkit, becomes a plain living entity, and no spawn event is fired, where
        // Bukkit fires CreatureSpawnEvent or EntitySpawnEvent.
        StandinEntity e = switch (type) {
            case PLAYER -> throw new IllegalArgumentException("Cannot spawn a player");
            case ITEM_DISPLAY -> new StandinDisplay.Item(this, l);
            case BLOCK_DISPLAY -> new StandinDisplay.Blocky(this, l);
            case ENDER_PEARL -> new StandinProjectile(this, type, l);
            default -> new StandinLivingEntity(this, type, nextName(type), l);
        };
        if (function != null) function.accept((T) e);
        add(e);
        return e;
    }

    @Override public RayTraceResult rayTraceBlocks(Location start, Vector dir, double max) { return rayTraceBlocks(start, dir, max, FluidCollisionMode.NEVER); }
    @Override public RayTraceResult rayTraceBlocks(Location start, Vector dir, double max, FluidCollisionMode mode) {
        Vector d = dir.clone().normalize();
        // The ray is sampled every 0.02 blocks and any non-air block counts as a full cube, so the
        // hit point is the sample inside the block and no hit face is set; Bukkit traces exact
        // block shapes. Water stops the ray in any mode but NEVER, and lava always does.
        for (double t = 0; t <= max; t += 0.02) {
            double x = start.getX() + d.getX() * t, y = start.getY() + d.getY() * t, z = start.getZ() + d.getZ() * t;
            Material m = dataAt(floor(x), floor(y), floor(z)).getMaterial();
            if (m == Material.WATER ? mode != FluidCollisionMode.NEVER : !m.isAir())
                return new RayTraceResult(new Vector(x, y, z), getBlockAt(floor(x), floor(y), floor(z)), null);
        }
        return null;
    }
    @Override public RayTraceResult rayTraceEntities(Location start, Vector dir, double max, Predicate<? super Entity> filter) { return rayTraceEntities(start, dir, max, 0, filter); }
    /** The nearest entity whose box, grown by raySize, the ray meets. */
    @Override public RayTraceResult rayTraceEntities(Location start, Vector dir, double max, double raySize, Predicate<? super Entity> filter) {
        Vector d = dir.clone().normalize();
        double[] o = {start.getX(), start.getY(), start.getZ()}, v = {d.getX(), d.getY(), d.getZ()};
        Entity best = null; double bestT = Double.MAX_VALUE;
        for (StandinEntity e : entities) {
            if (!e.isValid() || filter != null && !filter.test(e)) continue;
            double[] b = e.box();
            for (int i = 0; i < 6; i++) b[i] += i < 3 ? -raySize : raySize;
            double tmin = 0, tmax = max;
            for (int i = 0; i < 3 && tmin <= tmax; i++) {
                if (Math.abs(v[i]) < 1e-9) { if (o[i] < b[i] || o[i] > b[i + 3]) tmin = Double.MAX_VALUE; continue; }
                double t1 = (b[i] - o[i]) / v[i], t2 = (b[i + 3] - o[i]) / v[i];
                tmin = Math.max(tmin, Math.min(t1, t2)); tmax = Math.min(tmax, Math.max(t1, t2));
            }
            if (tmin <= tmax && tmin < bestT) { bestT = tmin; best = e; }
        }
        // As with blocks, no hit face is given, unlike Bukkit.
        return best == null ? null : new RayTraceResult(start.toVector().add(d.multiply(bestT)), null, best);
    }

    @Override public void playSound(Location l, Sound sound, float volume, float pitch) { effectCounts.merge(sound, 1, Integer::sum); }
    @Override public void spawnParticle(Particle p, Location l, int count) { effectCounts.merge(p, 1, Integer::sum); }
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz) { spawnParticle(p, l, count); }
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) { spawnParticle(p, l, count); }
    /**
     * The data is not checked against the particle's data type, where Bukkit throws
     * IllegalArgumentException on a mismatch.
     */
    @Override public <T> void spawnParticle(Particle p, Location l, int count, T data) { spawnParticle(p, l, count); }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, T data) { spawnParticle(p, l, count); }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra, T data) { spawnParticle(p, l, count); }
    @Override public void strikeLightningEffect(Location l) { effectCounts.merge("LIGHTNING", 1, Integer::sum); }

    /** One game tick: physics, potion effects, respawns; dead mobs and removed entities dropped. */
    public void tick() {
        for (StandinEntity e : new ArrayList<>(entities)) if (e.isValid() || e instanceof StandinPlayer) e.tick();
        entities.removeIf(e -> e.removed || e.isDead() && !(e instanceof StandinPlayer));
    }
}
