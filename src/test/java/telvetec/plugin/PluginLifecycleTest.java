/*
 * Boots a fresh server for each check to test the plug-in's load, enable and disable steps. It
 * checks the seven listeners registered, the banner and shutdown log lines, and the copying of the
 * bundled datapack.zip into each world folder's datapacks directory. A logger filter records every
 * log record of this logger as its level and message, so assertions can search the text. An
 * existing copy of the same size is left as it is, and a failed copy only logs a warning while
 * enabling still finishes.
 */
package telvetec.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telvetec.plugin.listeners.ArmorDefenseListener;
import telvetec.plugin.listeners.CombatMeleeListener;
import telvetec.plugin.listeners.CombatShieldListener;
import telvetec.plugin.listeners.CurseListener;
import telvetec.plugin.listeners.MovementListener;
import telvetec.plugin.listeners.RangedListener;
import telvetec.plugin.listeners.UtilityListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: deploying the bundled datapack while loading, enabling and disabling. */
class PluginLifecycleTest {
    /**
     * Looked up by name, so records the plug-in logs under this name reach the filter below.
     */
    private final Logger logger = Logger.getLogger("TelvetecEnchants");
    private final List<String> log = new ArrayList<>();
    @BeforeEach
    void listen() {
        // List.add returns true, so the filter records each message and still lets the record
        // through.
        logger.setFilter(record -> log.add(record.getLevel() + " " + record.getMessage()));
    }

    @AfterEach
    void stopListening() {
        // Clears the filter so later tests do not keep adding to an old list.
        logger.setFilter(null);
    }

    private Server start() throws Exception {
        Server server = new Server();
        // Loads the plug-in from the test class path, as a server would.
        server.start(getClass().getClassLoader());
        return server;
    }

    @Test
    void enableRegistersTheSevenListenersAndLogsTheBannerThenDisableLogsItsLine() throws Exception {
        Server server = start();
        Set<Class<?>> listeners = server.getPluginManager().getHandlers().stream()
                .map(h -> h.listener().getClass()).collect(Collectors.toSet());
        assertEquals(Set.of(ArmorDefenseListener.class, CombatMeleeListener.class, CombatShieldListener.class,
                CurseListener.class, MovementListener.class, RangedListener.class, UtilityListener.class), listeners);
        // The message itself starts with a space, so two spaces follow the level.
        assertTrue(log.contains("INFO  52 Enchantments Loaded (Zero-Command Plug-and-Play)"), log.toString());

        server.stop();
        // The disable line must be the last record logged.
        assertEquals("INFO Telvetec Enchants Plugin has been disabled.", log.get(log.size() - 1));
    }

    @Test
    void datapackGoesIntoEveryWorldFolderAndAnEqualSizedCopyIsLeftAlone() throws Exception {
        byte[] bundled = getClass().getClassLoader().getResourceAsStream("datapack.zip").readAllBytes();
        Path world = Path.of("world/datapacks/TelvetecEnchants.zip");
        Path survival = Path.of("survival/datapacks/TelvetecEnchants.zip");
        Files.createDirectories(survival.getParent().getParent());
        // An empty level.dat makes survival a second world folder to deploy into.
        Files.write(Path.of("survival/level.dat"), new byte[0]);
        // Removing old copies ensures the start below has to write them.
        Files.deleteIfExists(world);
        Files.deleteIfExists(survival);

        start();
        assertArrayEquals(bundled, Files.readAllBytes(world));
        assertArrayEquals(bundled, Files.readAllBytes(survival));
        // The log names the copy by its canonical absolute path.
        assertTrue(log.contains("INFO Deployed TelvetecEnchants datapack to: " + new File(".").getCanonicalPath()
                + "/survival/datapacks/TelvetecEnchants.zip"), log.toString());

        byte[] sameSize = new byte[bundled.length];
        // A same-size file of zeros replaces the world copy. The restart must not overwrite it,
        // even though its content differs.
        Files.write(world, sameSize);
        try {
            start();
            assertArrayEquals(sameSize, Files.readAllBytes(world));
        } finally {
            // Restores the bundled bytes so later runs start from a correct copy.
            Files.write(world, bundled);
        }
    }

    @Test
    void aFailedDeploymentOnlyLogsAWarning() throws Exception {
        Path blocked = Path.of("blocked/datapacks/TelvetecEnchants.zip");
        // A directory sits where the zip file should go, so writing the copy fails.
        Files.createDirectories(blocked);
        Files.write(Path.of("blocked/level.dat"), new byte[0]);
        try {
            start();
            assertTrue(log.stream().anyMatch(line -> line.startsWith("WARNING Failed to auto-deploy")), log.toString());
            assertTrue(log.contains("INFO  52 Enchantments Loaded (Zero-Command Plug-and-Play)"));
        } finally {
            // Removes the empty directory and the marker so other tests see no extra world.
            Files.delete(blocked);
            Files.delete(Path.of("blocked/level.dat"));
        }
    }
}
