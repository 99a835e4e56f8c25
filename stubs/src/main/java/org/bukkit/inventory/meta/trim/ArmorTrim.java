// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory.meta.trim;

import java.util.Objects;

public class ArmorTrim {
    private final TrimMaterial material; private final TrimPattern pattern;
    public ArmorTrim(TrimMaterial material, TrimPattern pattern) {
        this.material = Objects.requireNonNull(material); this.pattern = Objects.requireNonNull(pattern);
    }
    public TrimMaterial getMaterial() { return material; }
    public TrimPattern getPattern() { return pattern; }
    @Override public boolean equals(Object o) { return o instanceof ArmorTrim t && t.material == material && t.pattern == pattern; }
    @Override public int hashCode() { return Objects.hash(material, pattern); }
    @Override public String toString() { return pattern.getKey().getKey() + "/" + material.getKey().getKey(); }
}
