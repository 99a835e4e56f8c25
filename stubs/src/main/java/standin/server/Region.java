// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import java.util.Set;

/** A cuboid made by the console action `region`: every listed state flag is allowed or denied inside it. */
public record Region(String name, int x1, int y1, int z1, int x2, int y2, int z2, boolean allow, Set<String> flags) {
    public Region {
        int t;
        if (x1 > x2) { t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { t = y1; y1 = y2; y2 = t; }
        if (z1 > z2) { t = z1; z1 = z2; z2 = t; }
    }
    public boolean contains(double x, double y, double z) {
        int bx = (int) Math.floor(x), by = (int) Math.floor(y), bz = (int) Math.floor(z);
        return bx >= x1 && bx <= x2 && by >= y1 && by <= y2 && bz >= z1 && bz <= z2;
    }
}
