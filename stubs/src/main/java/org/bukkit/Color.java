// Stand-in for the Paper API, not Paper: an RGB colour.
package org.bukkit;

public record Color(int rgb) {
    public static final Color RED = new Color(0xFF0000);
    public static final Color MAROON = new Color(0x800000);
}
