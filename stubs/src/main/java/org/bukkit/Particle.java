// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit;

public enum Particle {
    BLOCK, BUBBLE_COLUMN_UP, COMPOSTER, DUST_COLOR_TRANSITION, ENCHANT, END_ROD, EXPLOSION, EXPLOSION_EMITTER, FALLING_SPORE_BLOSSOM, HAPPY_VILLAGER, SCULK_CHARGE_POP, SCULK_SOUL, SONIC_BOOM, SPLASH, SPORE_BLOSSOM_AIR, SWEEP_ATTACK, WITCH;

    public static class DustOptions {
        private final Color color; private final float size;
        /**
         * Null colours are accepted here, where Bukkit's DustOptions and DustTransition throw
         * IllegalArgumentException.
         */
        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
    public static class DustTransition extends DustOptions {
        private final Color to;
        public DustTransition(Color from, Color to, float size) { super(from, size); this.to = to; }
        public Color getToColor() { return to; }
    }
}
