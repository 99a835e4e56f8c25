// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.util.Transformation;

public interface Display extends Entity {
    Transformation getTransformation();
    void setTransformation(Transformation transformation);
    int getInterpolationDuration();
    void setInterpolationDuration(int duration);
    int getInterpolationDelay();
    void setInterpolationDelay(int ticks);
    Brightness getBrightness();
    void setBrightness(Brightness brightness);
    Color getGlowColorOverride();
    void setGlowColorOverride(Color color);

    /**
     * Lacks Bukkit's equals and hashCode, so two Brightness objects with the same light values
     * compare unequal here.
     */
    class Brightness {
        private final int blockLight, skyLight;
        public Brightness(int blockLight, int skyLight) {
            if (blockLight < 0 || blockLight > 15 || skyLight < 0 || skyLight > 15) throw new IllegalArgumentException("light must be 0-15");
            this.blockLight = blockLight; this.skyLight = skyLight;
        }
        public int getBlockLight() { return blockLight; }
        public int getSkyLight() { return skyLight; }
    }
}
