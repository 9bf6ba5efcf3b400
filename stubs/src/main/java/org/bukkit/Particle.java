// Stand-in for the Paper API, not Paper: particles are only recorded in the world's effects.
package org.bukkit;

public enum Particle {
    HEART, SNOWFLAKE, DUST, SWEEP_ATTACK, CLOUD;

    public record DustOptions(Color color, float size) {
    }
}
