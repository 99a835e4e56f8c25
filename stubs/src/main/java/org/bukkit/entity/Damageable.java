// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.entity;

public interface Damageable extends Entity {
    void damage(double amount);
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
}
