package telvetec.plugin;

import telvetec.plugin.api.TelvetecEnchantment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server with the plug-in from the test class path, as a server starts it,
 * and plays the players.
 */
abstract class ServerTest {
    protected Server server;
    protected World world;

    /**
     * A new server per test keeps entities, blocks and handlers from carrying over.
     */
    @BeforeEach
    void startServer() throws Exception {
        server = new Server();
        server.start(getClass().getClassLoader());
        world = server.getWorld("world");
    }

    /** An item carrying a datapack enchantment from the registry. */
    protected static ItemStack item(Material type, TelvetecEnchantment enchantment, int level) {
        return enchant(new ItemStack(type), enchantment, level);
    }

    protected static ItemStack enchant(ItemStack item, TelvetecEnchantment enchantment, int level) {
        // The unsafe call lets any level go onto any item type.
        item.addUnsafeEnchantment(Registry.ENCHANTMENT.get(enchantment.getKey()), level);
        return item;
    }

    /** A player at (0.5, 64, 0.5) looking along +z. */
    protected Player player() {
        return new Player(new Location(world, 0.5, 64, 0.5));
    }

    protected LivingEntity mob(double x, double y, double z) {
        return new LivingEntity(new Location(world, x, y, z));
    }

    /**
     * Handlers run during callEvent. The same event is returned so results can be read from it.
     */
    protected <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * The server advances one tick per step.
     */
    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
