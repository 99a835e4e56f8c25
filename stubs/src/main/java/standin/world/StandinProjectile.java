// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.Location;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.EntityType;
import org.bukkit.projectiles.ProjectileSource;

public class StandinProjectile extends StandinEntity implements EnderPearl {
    private ProjectileSource shooter;
    StandinProjectile(StandinWorld w, EntityType t, Location l) { super(w, t, w.nextName(t), l); }
    @Override public ProjectileSource getShooter() { return shooter; }
    @Override public void setShooter(ProjectileSource s) { shooter = s; }
    @Override public double getHeight() { return 0.25; }
    @Override public double getWidth() { return 0.25; }
    @Override void land() { super.land(); remove(); }
}
