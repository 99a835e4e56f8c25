// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.util;

public class Vector implements Cloneable {
    protected double x, y, z;
    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }
    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSquared()); }
    public double distance(Vector v) { return clone().subtract(v).length(); }
    public Vector normalize() { double l = length(); x /= l; y /= l; z /= l; return this; }
    public Vector crossProduct(Vector o) {
        double nx = y * o.z - o.y * z, ny = z * o.x - o.z * x, nz = x * o.y - o.x * y;
        x = nx; y = ny; z = nz; return this;
    }
    public float angle(Vector o) { return (float) Math.acos(Math.max(-1, Math.min(1, dot(o) / (length() * o.length())))); }
    @Override public Vector clone() { try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); } }
    @Override public boolean equals(Object o) { return o instanceof Vector v && Math.abs(v.x - x) < 1e-6 && Math.abs(v.y - y) < 1e-6 && Math.abs(v.z - z) < 1e-6; }
    /**
     * Hashes the coordinates rounded to millionths, while Bukkit's Vector hashes their exact bits.
     */
    @Override public int hashCode() { return java.util.Objects.hash(Math.round(x * 1e6), Math.round(y * 1e6), Math.round(z * 1e6)); }
    /**
     * Prints three decimals, while Bukkit's Vector prints each coordinate in full, joined by
     * commas.
     */
    @Override public String toString() { return String.format(java.util.Locale.ROOT, "%.3f,%.3f,%.3f", x, y, z); }
}
