// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldedit.util;

public class Location {
    private final double x, y, z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
