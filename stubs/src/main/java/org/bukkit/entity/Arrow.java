// Stand-in for the Paper API, not Paper:
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends AbstractArrow {
    public Arrow(Location location) {
        super(location);
    }
}
