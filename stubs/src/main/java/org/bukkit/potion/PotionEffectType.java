// Stand-in for the Paper API, not Paper:
package org.bukkit.potion;

public enum PotionEffectType {
    DARKNESS, GLOWING, LEVITATION, SLOWNESS, SPEED
}
