// Stand-in for the Paper API, not Paper: the block and item types that the plug-in and its tests use.
package org.bukkit;

public enum Material {
    AIR, FIRE, LAVA, POWDER_SNOW, STONE(true), BASALT(true), SHIELD, BOW, DIAMOND_SWORD, DIAMOND_BOOTS, DIAMOND_HELMET;

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }
}
