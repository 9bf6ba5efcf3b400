// Stand-in for the Paper API, not Paper: the hand that an interaction comes from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
