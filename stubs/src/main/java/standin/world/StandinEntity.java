// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * Movement happens only in tick(): gravity and landing test just the block column under the
 * entity's position, while sideways motion passes through blocks, unlike the game's collision.
 */
public class StandinEntity implements Entity {
    final StandinWorld world; final EntityType type; final String name;
    UUID uuid = UUID.randomUUID();
    Location loc; Vector velocity = new Vector();
    boolean onGround, removed, glowing, gravity = true;
    /** Pull per tick, vertical drag and drag in the air. */
    double pull = 0.08, verticalDrag = 0.98, airDrag = 0.91;
    float fallDistance;
    final StandinPDC pdc = new StandinPDC();

    StandinEntity(StandinWorld world, EntityType type, String name, Location loc) {
        this.world = world; this.type = type; this.name = name;
        this.loc = loc.clone(); this.loc.setWorld(world);
        onGround = world.solidAt(loc.getX(), loc.getY() - 0.01, loc.getZ()) && loc.getY() - Math.floor(loc.getY()) < 1e-6;
    }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }
    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) {}
    /**
     * Grants a node only when isOp is true, and it is false here, whereas Bukkit's permission
     * checks grant nodes whose default is true even to non-operators.
     */
    @Override public boolean hasPermission(String node) { return isOp(); }
    @Override public boolean isOp() { return false; }
    @Override public Location getLocation() { return loc.clone(); }
    @Override public World getWorld() { return world; }
    @Override public boolean teleport(Location l) {
        // The target's world is replaced with this entity's own, so unlike Bukkit a teleport never
        // moves the entity to another world.
        loc = l.clone(); loc.setWorld(world); fallDistance = 0;
        onGround = world.solidAt(l.getX(), l.getY() - 0.01, l.getZ()) && !world.solidAt(l.getX(), l.getY(), l.getZ());
        return true;
    }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector v) { velocity = v.clone(); if (v.getY() > 0) onGround = false; }
    @Override public boolean isOnGround() { return onGround; }
    @Override public float getFallDistance() { return fallDistance; }
    @Override public void setFallDistance(float d) { fallDistance = d; }
    @Override public double getHeight() { return 0; }
    @Override public double getWidth() { return 0; }
    /** minX, minY, minZ, maxX, maxY, maxZ */
    double[] box() {
        double w = getWidth() / 2;
        return new double[]{loc.getX() - w, loc.getY(), loc.getZ() - w, loc.getX() + w, loc.getY() + getHeight(), loc.getZ() + w};
    }
    @Override public List<Entity> getNearbyEntities(double x, double y, double z) {
        double[] b = box();
        return world.near(b[0] - x, b[1] - y, b[2] - z, b[3] + x, b[4] + y, b[5] + z, this);
    }
    @Override public void setRotation(float yaw, float pitch) { loc.setYaw(yaw); loc.setPitch(pitch); }
    @Override public boolean isGlowing() { return glowing; }
    @Override public void setGlowing(boolean flag) { glowing = flag; }
    @Override public boolean isDead() { return removed; }
    @Override public boolean isValid() { return !removed && !isDead(); }
    @Override public void remove() { removed = true; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    /** Velocity applied, gravity (pull, drags) unless on the ground, landing on solid blocks. */
    void tick() {
        if (!gravity) return;
        if (onGround && !world.solidAt(loc.getX(), loc.getY() - 0.01, loc.getZ())) onGround = false;
        double vy = velocity.getY();
        if (onGround && vy <= 0) vy = 0;
        else {
            double ny = loc.getY() + vy;
            if (vy < 0 && world.solidAt(loc.getX(), ny, loc.getZ())) {
                double top = Math.floor(ny) + 1;
                while (world.solidAt(loc.getX(), top, loc.getZ()) && top < loc.getY()) top++;
                fallDistance += (float) (loc.getY() - top);
                loc.setY(top); vy = 0; onGround = true;
                land();
            } else {
                loc.setY(ny);
                if (vy < 0) fallDistance -= (float) vy; else if (vy > 0) fallDistance = 0;
                vy = (vy - pull) * verticalDrag;
            }
        }
        loc.setX(loc.getX() + velocity.getX()); loc.setZ(loc.getZ() + velocity.getZ());
        double drag = onGround ? 0.546 : airDrag;
        velocity = new Vector(Math.abs(velocity.getX() * drag) < 0.003 ? 0 : velocity.getX() * drag, vy,
                Math.abs(velocity.getZ() * drag) < 0.003 ? 0 : velocity.getZ() * drag);
    }
    void land() { fallDistance = 0; }
    @Override public String toString() { return type + "[" + name + "]"; }
}
