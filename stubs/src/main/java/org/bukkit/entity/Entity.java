// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender, PersistentDataHolder {
    UUID getUniqueId();
    EntityType getType();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean isOnGround();
    float getFallDistance();
    void setFallDistance(float distance);
    double getHeight();
    double getWidth();
    List<Entity> getNearbyEntities(double x, double y, double z);
    void setRotation(float yaw, float pitch);
    boolean isGlowing();
    void setGlowing(boolean flag);
    boolean isDead();
    boolean isValid();
    void remove();
}
