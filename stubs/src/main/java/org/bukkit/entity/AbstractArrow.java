// Stand-in for the Paper API, not Paper:
package org.bukkit.entity;

import org.bukkit.Location;

public class AbstractArrow extends Projectile {
    public enum PickupStatus {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }

    private PickupStatus pickupStatus = PickupStatus.ALLOWED;

    public AbstractArrow(Location location) {
        super(location);
    }

    public PickupStatus getPickupStatus() {
        return pickupStatus;
    }

    public void setPickupStatus(PickupStatus pickupStatus) {
        this.pickupStatus = pickupStatus;
    }
}
