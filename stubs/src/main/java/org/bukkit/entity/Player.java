// Stand-in for the Paper API, not Paper: a player's own state; a test or a run plays the player.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Player extends LivingEntity {
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking, blocking, allowFlight;
    private float exhaustion;

    public Player(Location location) {
        super(location);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /** Stops using the held item, so a raised shield goes down. */
    public void clearActiveItem() {
        blocking = false;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public void setExhaustion(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    public int getCooldown(Material material) {
        return cooldowns.getOrDefault(material, 0);
    }

    public void setCooldown(Material material, int ticks) {
        // Stored as given and never counts down, unlike Paper's cooldowns.
        cooldowns.put(material, ticks);
    }

    /** The first non-air block along the look direction within range of the eyes, else null. */
    public Block getTargetBlockExact(int range) {
        Vector step = getLocation().getDirection().multiply(0.05);
        Location at = getEyeLocation();
        for (int i = 0; i * 0.05 <= range; i++, at.add(step.getX(), step.getY(), step.getZ())) {
            // Any non-air block stops the ray, lava included; Paper's version ignores fluids.
            if (!at.getBlock().getType().isAir()) {
                return at.getBlock();
            }
        }
        return null;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        getWorld().playSound(location, sound, volume, pitch);
    }
}
