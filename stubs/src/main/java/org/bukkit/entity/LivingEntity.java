// Stand-in for the Paper API, not Paper: health, equipment and potion effects of a mob or player.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final EntityEquipment equipment = new EntityEquipment();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;

    public LivingEntity(Location location) {
        super(location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Any value is stored; Bukkit throws for health below 0 or above the maximum.
        this.health = health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /** Lowers health at once; no damage event is called. */
    public void damage(double amount) {
        // Bukkit runs this through the damage event, armour and hurt immunity; none of that
        // happens here.
        health = Math.max(0, health - amount);
    }

    /**
     * Calls a damage event for the hit; unless it is cancelled, applies its damage, then knocks this
     * entity away from the source, as the server does after a hit.
     */
    public void damage(double amount, Entity source) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount);
        getWorld().server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            damage(event.getFinalDamage());
            Vector away = getLocation().toVector().subtract(source.getLocation().toVector()).setY(0).normalize().multiply(0.4);
            Vector old = getVelocity();
            setVelocity(new Vector(old.getX() / 2 + away.getX(), isOnGround() ? Math.min(0.4, old.getY() / 2 + 0.4) : old.getY(),
                    old.getZ() / 2 + away.getZ()));
        }
    }

    @Override
    public boolean isDead() {
        return health <= 0;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public <T extends Projectile> T launchProjectile(Class<? extends T> type, Vector velocity) {
        try {
            T projectile = type.getConstructor(Location.class).newInstance(getEyeLocation());
            projectile.setShooter(this);
            projectile.setVelocity(velocity);
            return projectile;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot launch " + type, e);
        }
    }
}
