// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.Location;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.projectiles.ProjectileSource;

public class StandinProjectile extends StandinEntity implements EnderPearl {
    private ProjectileSource shooter;
    /** Thrown items fall slower and keep their speed longer than mobs. */
    StandinProjectile(StandinWorld w, EntityType t, Location l) { super(w, t, w.nextName(t), l); pull = 0.03; verticalDrag = airDrag = 0.99; }
    @Override public ProjectileSource getShooter() { return shooter; }
    @Override public void setShooter(ProjectileSource s) { shooter = s; }
    @Override public double getHeight() { return 0.25; }
    @Override public double getWidth() { return 0.25; }
    /** On landing it is gone; a pearl first takes its shooter to where it fell. */
    @Override void land() {
        super.land(); remove();
        if (type != EntityType.ENDER_PEARL || !(shooter instanceof StandinPlayer p) || !p.isValid()) return;
        StandinWorld.out().println(name + " landed at " + loc);
        Location to = getLocation(); to.setYaw(p.getLocation().getYaw()); to.setPitch(p.getLocation().getPitch());
        // The shooter takes no damage on arrival, unlike a pearl landing in the game.
        WorldActions.teleport(p, to, PlayerTeleportEvent.TeleportCause.ENDER_PEARL);
    }
}
