// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Attributes here are bare base values, made on first request for any attribute, while Bukkit
 * returns null for attributes the entity type lacks and applies modifiers to values.
 */
public class StandinLivingEntity extends StandinEntity implements LivingEntity {
    double health = 20;
    boolean dead;
    final Map<Attribute, Attr> attributes = new LinkedHashMap<>();
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    StandinLivingEntity(StandinWorld w, EntityType t, String name, Location l) { super(w, t, name, l); }

    class Attr implements AttributeInstance {
        final Attribute attribute; double base;
        Attr(Attribute a) { attribute = a; base = a.defaultValue(); }
        @Override public Attribute getAttribute() { return attribute; }
        @Override public double getBaseValue() { return base; }
        @Override public void setBaseValue(double v) { base = v; if (attribute == Attribute.MAX_HEALTH && health > v) health = v; }
        @Override public double getValue() { return base; }
        @Override public double getDefaultValue() { return attribute.defaultValue(); }
    }
    @Override public AttributeInstance getAttribute(Attribute a) { return attributes.computeIfAbsent(a, Attr::new); }
    double attr(Attribute a) { return getAttribute(a).getValue(); }
    double scale() { return attr(Attribute.SCALE); }
    @Override public double getHeight() { return 1.8 * scale(); }
    @Override public double getWidth() { return 0.6 * scale(); }
    @Override public double getEyeHeight() { return getHeight() * 0.85; }
    @Override public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    @Override public double getHealth() { return health; }
    @Override public void setHealth(double h) {
        if (dead) return;
        // Out-of-range values are clamped to zero through max health, where Bukkit's setHealth
        // throws IllegalArgumentException.
        health = Math.max(0, Math.min(h, attr(Attribute.MAX_HEALTH)));
        if (health <= 0) die();
    }
    @Override public void damage(double amount) { damage(amount, null); }
    @Override public void damage(double amount, Entity source) {
        hurt(source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount));
    }
    /** Fires the damage event; unless cancelled takes its damage from health. */
    void hurt(EntityDamageEvent ev) {
        if (dead) return;
        StandinWorld.fire(ev);
        if (!ev.isCancelled()) setHealth(health - ev.getDamage());
    }
    void die() {
        dead = true; health = 0;
        StandinWorld.fire(new EntityDeathEvent(this, new ArrayList<>()));
        StandinWorld.out().println(getName() + " died");
    }
    @Override public boolean isDead() { return dead || removed; }

    @Override public boolean addPotionEffect(PotionEffect e) { effects.put(e.getType(), e); return true; }
    @Override public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
    @Override public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
    @Override public PotionEffect getPotionEffect(PotionEffectType t) { return effects.get(t); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    @Override void tick() {
        super.tick();
        for (PotionEffect e : List.copyOf(effects.values())) {
            if (e.getDuration() < 0) continue; // infinite
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), e.withDuration(e.getDuration() - 1));
        }
    }
    @Override void land() {
        float fall = fallDistance;
        super.land();
        if (fall > 3) hurt(new EntityDamageEvent(this, DamageCause.FALL, Math.ceil(fall - 3 - 1e-4)));
    }
    /** Armour, for show; mobs wear none. */
    ItemStack[] armour() { return new ItemStack[0]; }
}
