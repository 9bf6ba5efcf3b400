package telvetec.plugin.api;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Reads Telvetec enchantment levels.
 *
 * Supports three storage modes:
 * 1. Bukkit registry — uses getEnchantmentLevel(Enchantment)
 * 2. PDC (PersistentDataContainer) fallback — reads from
 * "telvetec:<id>" PDC keys
 * 3. Lore fallback — reads from "Name Level" lore lines (colors stripped)
 *
 * Level values:
 * 0 = not present
 * 1-N = enchantment level
 */
public class EnchantmentManager {

    /**
     * Get the level of a Telvetec enchantment on an ItemStack.
     *
     * @param item        The item to check
     * @param enchantment The Telvetec enchantment to look for
     * @return The level (0 = not present)
     */
    public static int getLevel(ItemStack item, TelvetecEnchantment enchantment) {
        // Level 0 means absent; a null or air item never carries an enchantment.
        if (item == null || item.getType().isAir())
            return 0;

        // 1. Try Bukkit registry
        try {
            // Registry lookup by the "telvetec:<id>" key. Any exception drops through to the PDC
            // check.
            Enchantment bukkit = Registry.ENCHANTMENT.get(enchantment.getKey());
            if (bukkit != null && item.containsEnchantment(bukkit)) {
                // A level found in the registry is returned without checking PDC or lore.
                return item.getEnchantmentLevel(bukkit);
            }
        } catch (Throwable ignored) {
        }

        // 2. Try PDC fallback
        ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return 0;

        // Check PDC
        try {
            // PDC entries use the same "telvetec:<id>" key as the registry. Zero or negative values
            // are treated as absent.
            Integer pdcLevel = meta.getPersistentDataContainer()
                    .get(enchantment.getKey(), PersistentDataType.INTEGER);
            if (pdcLevel != null && pdcLevel > 0)
                return pdcLevel;
        } catch (Throwable ignored) {
        }

        // 3. Try lore fallback
        if (meta.hasLore()) {
            List<String> lore = meta.getLore();
            if (lore != null) {
                String prefix = enchantment.getDisplayName();
                for (String line : lore) {
                    String clean = ChatColor.stripColor(line).trim();
                    // This is a prefix match, so a lore line for a longer name that starts with
                    // this display name also matches.
                    if (clean.startsWith(prefix)) {
                        String rest = clean.substring(prefix.length()).trim();
                        // A bare name with nothing after it counts as level 1.
                        if (rest.isEmpty())
                            return 1;
                        int lvl = parseLevel(rest);
                        // When the suffix does not parse, e.g. "Foo Bar", scanning goes on to
                        // later lore lines.
                        if (lvl > 0)
                            return lvl;
                    }
                }
            }
        }

        // Reached when no storage mode found the enchantment.
        return 0;
    }

    /**
     * Check if an item has a Telvetec enchantment at any level.
     */
    public static boolean has(ItemStack item, TelvetecEnchantment enchantment) {
        return getLevel(item, enchantment) > 0;
    }

    private static int parseLevel(String roman) {
        return switch (roman.toUpperCase()) {
            case "I", "1" -> 1;
            case "II", "2" -> 2;
            case "III", "3" -> 3;
            case "IV", "4" -> 4;
            case "V", "5" -> 5;
            default -> {
                try {
                    yield Integer.parseInt(roman);
                } catch (NumberFormatException e) {
                    yield 0;
                }
            }
        };
    }

    /**
     * Inverse of parseLevel for 1 to 5; other levels, including 0 and negatives, are rendered as
     * decimal digits.
     */
    public static String toRoman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(level);
        };
    }
}
