// Stand-in for the Paper API, not Paper: duration in ticks; amplifier 0 is level I.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {
}
