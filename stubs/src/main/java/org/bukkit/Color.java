// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit;

public final class Color {
    public static final Color AQUA = fromRGB(0x00FFFF), TEAL = fromRGB(0x008080);
    private final int rgb;
    /**
     * Extra high bits are dropped silently here; Bukkit's fromRGB throws instead.
     */
    private Color(int rgb) { this.rgb = rgb & 0xFFFFFF; }
    public static Color fromRGB(int rgb) { return new Color(rgb); }
    public static Color fromRGB(int r, int g, int b) { return new Color((r << 16) | (g << 8) | b); }
    public int asRGB() { return rgb; }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return String.format("Color[#%06X]", rgb); }
}
