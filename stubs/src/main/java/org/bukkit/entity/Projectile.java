// Stand-in for the Paper API, not Paper:
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
    private LivingEntity shooter;

    public Projectile(Location location) {
        super(location);
    }

    /**
     * Bukkit types this as ProjectileSource, not LivingEntity.
     */
    public LivingEntity getShooter() {
        return shooter;
    }

    public void setShooter(LivingEntity shooter) {
        this.shooter = shooter;
    }
}
