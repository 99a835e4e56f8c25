// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type; private final int duration, amplifier; private final boolean ambient, particles, icon;
    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, false, true, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) { this(type, duration, amplifier, ambient, true, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) { this(type, duration, amplifier, ambient, particles, particles); }
    /**
     * A null type is accepted without complaint here, while Bukkit's PotionEffect rejects it with
     * an IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.particles = particles; this.icon = icon;
    }
    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean hasParticles() { return particles; }
    public boolean hasIcon() { return icon; }
    /** A copy with another duration (the stand-in's world counts effects down with it). */
    public PotionEffect withDuration(int d) { return new PotionEffect(type, d, amplifier, ambient, particles, icon); }
    @Override public String toString() { return type.getName() + ":" + duration + "t x" + (amplifier + 1); }
}
