// Stand-in for the Paper server, not Paper: loads plug-ins and worlds, ticks the scheduler, and
// passes events to the plug-ins' listeners. Run it in a server folder whose plugins/ holds the jars.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private static final Pattern ENCHANTMENT_ENTRY = Pattern.compile("data/([^/]+)/enchantment/([^/]+)\\.json");
    private static final Pattern MAX_LEVEL = Pattern.compile("\"max_level\"\\s*:\\s*(\\d+)");

    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Each task with its next tick and its period. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private long currentTick;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        List<ClassLoader> loaders = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loaders.add(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        Server server = new Server();
        server.start(loaders.toArray(new ClassLoader[0]));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            Logger.getLogger("Server").info("Unknown command. Type \"stop\" to stop the server.");
        }
        server.stop();
    }

    /**
     * Loads the plug-in named by each class loader's plugin.yml and calls onLoad, loads the worlds with
     * their datapacks, then calls onEnable.
     */
    public void start(ClassLoader... loaders) throws IOException, ReflectiveOperationException {
        // Plug-ins load in the order of these class loaders; Paper orders them by their depend and
        // softdepend lists instead.
        for (ClassLoader loader : loaders) {
            String description;
            try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
                if (in == null) {
                    throw new IOException("No plugin.yml in " + loader);
                }
                description = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(property(description, "main"))
                    .getDeclaredConstructor().newInstance();
            String name = property(description, "name");
            plugin.init(this, name);
            plugins.add(plugin);
            plugin.getLogger().info("Loading " + name + " v" + property(description, "version"));
            plugin.onLoad();
        }
        loadWorlds();
        // Every plug-in is enabled after the worlds; Paper enables one whose plugin.yml says load:
        // STARTUP before them.
        plugins.forEach(JavaPlugin::onEnable);
    }

    private static String property(String yaml, String key) throws IOException {
        // This regex keeps only the first word without quotes or spaces, so a value with spaces is
        // cut short, which Paper's YAML parsing keeps whole.
        Matcher matcher = Pattern.compile("(?m)^" + key + ":\\s*['\"]?([^'\"\\s]+)").matcher(yaml);
        if (!matcher.find()) {
            throw new IOException("plugin.yml has no " + key);
        }
        return matcher.group(1);
    }

    /** The world folders are "world" and every folder that holds level.dat. */
    private void loadWorlds() {
        TreeSet<String> names = new TreeSet<>(List.of("world"));
        File[] folders = new File(".").listFiles(folder -> new File(folder, "level.dat").exists());
        for (File folder : folders == null ? new File[0] : folders) {
            names.add(folder.getName());
        }
        for (String name : names) {
            worlds.put(name, new World(this));
            // Datapacks are read from every world folder, whereas the server loads them from the
            // main world's folder only.
            File[] packs = new File(name, "datapacks").listFiles((dir, file) -> file.endsWith(".zip"));
            for (File pack : packs == null ? new File[0] : packs) {
                loadDatapack(pack);
            }
        }
    }

    /** Registers an enchantment for each data/<namespace>/enchantment/<id>.json; a broken pack is skipped. */
    private static void loadDatapack(File pack) {
        try (ZipFile zip = new ZipFile(pack)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                Matcher name = ENCHANTMENT_ENTRY.matcher(entry.getName());
                if (!name.matches()) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    // Only the first max_level number anywhere in the file is read; the rest of
                    // the enchantment definition is ignored.
                    Matcher level = MAX_LEVEL.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    if (!level.find()) {
                        throw new IOException(pack + ": " + entry.getName() + " has no max_level");
                    }
                    NamespacedKey key = new NamespacedKey(name.group(1), name.group(2));
                    Registry.ENCHANTMENT.register(key, new Enchantment(key, Integer.parseInt(level.group(1))));
                }
            }
        } catch (IOException e) {
            Logger.getLogger("Server").warning("Could not load datapack " + pack + ": " + e.getMessage());
        }
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getKey().isCancelled()) {
                tasks.remove(task.getKey());
            } else if (task.getValue()[0] <= currentTick) {
                task.getValue()[0] += task.getValue()[1];
                if (task.getValue()[1] == 0) {
                    tasks.remove(task.getKey());
                }
                task.getKey().run();
            }
        }
    }

    /** A period of 0 runs the task once. */
    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + Math.max(1, delay), Math.max(0, period)});
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<Player> getOnlinePlayers() {
        return worlds.values().stream().flatMap(world -> world.entities.stream())
                .filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
}
