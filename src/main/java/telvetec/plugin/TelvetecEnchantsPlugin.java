/*
 * On plugin load, copies the embedded datapack.zip resource into the datapacks folder of each
 * world directory found in the server's working directory. On enable, it registers the seven
 * enchantment listeners and logs a banner that includes the enchantment count. The static instance
 * is set in both phases, so getInstance works from load onward.
 */
package telvetec.plugin;

import telvetec.plugin.api.TelvetecEnchantment;
import telvetec.plugin.listeners.ArmorDefenseListener;
import telvetec.plugin.listeners.CombatMeleeListener;
import telvetec.plugin.listeners.CombatShieldListener;
import telvetec.plugin.listeners.CurseListener;
import telvetec.plugin.listeners.MovementListener;
import telvetec.plugin.listeners.RangedListener;
import telvetec.plugin.listeners.UtilityListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TelvetecEnchantsPlugin extends JavaPlugin {

    /**
     * Stays null until onLoad runs, so getInstance returns null before then.
     */
    private static TelvetecEnchantsPlugin instance;

    @Override
    public void onLoad() {
        instance = this;
        // Any failure is caught inside the method and only logged, so plugin loading continues
        // without the datapack.
        deployEmbeddedDatapack();
    }

    @Override
    public void onEnable() {
        instance = this;

        PluginManager pm = getServer().getPluginManager();

        // Register listeners
        pm.registerEvents(new CombatShieldListener(), this);
        pm.registerEvents(new MovementListener(), this);
        // CombatMeleeListener needs the plugin to schedule its repeating bleed task.
        pm.registerEvents(new CombatMeleeListener(this), this);
        pm.registerEvents(new RangedListener(this), this);
        pm.registerEvents(new ArmorDefenseListener(), this);
        pm.registerEvents(new CurseListener(this), this);
        pm.registerEvents(new UtilityListener(this), this);

        getLogger().info("==========================================");
        getLogger().info(" Telvetec Enchants Plugin v26.2.52.21.6");
        getLogger().info(" Multi-Platform: Paper, Purpur, Spigot, Bukkit");
        // The number logged is the count of enum constants, so adding a constant changes it with
        // no other edit.
        getLogger().info(" " + TelvetecEnchantment.values().length + " Enchantments Loaded (Zero-Command Plug-and-Play)");
        getLogger().info(" By Author One, Author Two, and Author Three");
        getLogger().info("==========================================");
    }

    @Override
    public void onDisable() {
        getLogger().info("Telvetec Enchants Plugin has been disabled.");
    }

    /**
     * Reads the zip into memory once and writes the same bytes to every qualifying world. A target
     * is rewritten only when it is missing or its byte length differs, so a changed zip of
     * identical size is left in place.
     */
    private void deployEmbeddedDatapack() {
        try {
            InputStream in = getResource("datapack.zip");
            if (in == null) {
                getLogger().warning("Embedded datapack.zip not found in plugin resources.");
                return;
            }
            byte[] buffer = in.readAllBytes();
            in.close();

            // Find all server world folders (those containing level.dat or named "world")
            File root = new File(".").getCanonicalFile();
            File[] files = root.listFiles();

            boolean deployed = false;
            if (files != null) {
                for (File worldDir : files) {
                    // A directory qualifies if it holds level.dat, or if it is named "world" in
                    // any letter case, even without level.dat.
                    if (worldDir.isDirectory() && (new File(worldDir, "level.dat").exists() || worldDir.getName().equalsIgnoreCase("world"))) {
                        File datapacksDir = new File(worldDir, "datapacks");
                        if (!datapacksDir.exists()) {
                            // If the folder cannot be created, the write below throws, and the
                            // outer catch ends deployment for all remaining worlds.
                            datapacksDir.mkdirs();
                        }
                        File zipFile = new File(datapacksDir, "TelvetecEnchants.zip");

                        // Deploy or update if file is missing or filesize has changed
                        if (!zipFile.exists() || zipFile.length() != buffer.length) {
                            try (OutputStream out = new FileOutputStream(zipFile)) {
                                out.write(buffer);
                            }
                            getLogger().info("Deployed TelvetecEnchants datapack to: " + zipFile.getPath());
                            // Records that at least one write happened, so the fallback below does
                            // not log a second deployment line.
                            deployed = true;
                        }
                    }
                }
            }

            // Ensure world/datapacks is always a fallback
            File defaultDatapacksDir = new File(root, "world/datapacks");
            if (!defaultDatapacksDir.exists()) {
                defaultDatapacksDir.mkdirs();
            }
            File worldZip = new File(defaultDatapacksDir, "TelvetecEnchants.zip");
            if (!worldZip.exists() || worldZip.length() != buffer.length) {
                try (OutputStream out = new FileOutputStream(worldZip)) {
                    out.write(buffer);
                }
                if (!deployed) {
                    getLogger().info("Deployed TelvetecEnchants datapack to: " + worldZip.getPath());
                }
            }
        } catch (Throwable t) {
            getLogger().warning("Failed to auto-deploy embedded datapack: " + t.getMessage());
        }
    }

    /**
     * Returns null if called before onLoad has run.
     */
    public static TelvetecEnchantsPlugin getInstance() {
        return instance;
    }
}
