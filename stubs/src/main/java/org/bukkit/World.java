// Stand-in for the Paper API, not Paper: blocks (air unless set), entities, and what a client would see or hear, recorded as text.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public final Server server;
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /** Particles, sounds and explosions, one line each, such as "explosion 2.4". */
    public final List<String> effects = new ArrayList<>();

    public World(Server server) {
        this.server = server;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public List<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        return entities.stream().filter(entity -> {
            Location at = entity.getLocation();
            // Tests each entity's position, not its hitbox as Bukkit does.
            return Math.abs(at.getX() - center.getX()) <= x && Math.abs(at.getY() - center.getY()) <= y
                    && Math.abs(at.getZ() - center.getZ()) <= z;
        }).toList();
    }

    public void spawnParticle(Particle particle, Location location, int count, Object... shape) {
        effects.add("particle " + particle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        effects.add("sound " + sound);
    }

    public void createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        // Only records the power; nothing is hurt or broken.
        effects.add("explosion " + power);
    }

    public Item dropItem(Location location, ItemStack stack) {
        return new Item(location, stack);
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        // Bukkit adds a random offset here; this stub does not.
        return dropItem(location, stack);
    }
}
