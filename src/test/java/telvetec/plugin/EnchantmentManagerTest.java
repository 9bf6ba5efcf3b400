/*
 * Pins down how getLevel finds an enchantment's level on an item. A registry enchantment wins over
 * a persistent data entry, which in turn wins over a lore line. Lore is read with colour codes
 * ignored and accepts Roman numerals, plain digits or no suffix, which counts as level 1. The
 * tests also check that each TelvetecEnchantment has a registry entry with the same max level,
 * that fromId maps ids to constants, and how toRoman formats numbers.
 */
package telvetec.plugin;

import static org.bukkit.Material.DIAMOND_BOOTS;
import static org.bukkit.Material.DIAMOND_SWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static telvetec.plugin.api.EnchantmentManager.getLevel;
import static telvetec.plugin.api.TelvetecEnchantment.*;

import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** Job 3: reading levels from the registry, persistent data and lore. */
class EnchantmentManagerTest extends ServerTest {

    @Test
    void levelComesFromTheRegistryThenPersistentDataThenLore() {
        ItemStack sword = item(DIAMOND_SWORD, RUPTURE, 2);
        // The persistent value 4 is ignored because the registry already gives Rupture level 2.
        sword.getItemMeta().getPersistentDataContainer().set(RUPTURE.getKey(), PersistentDataType.INTEGER, 4);
        sword.getItemMeta().getPersistentDataContainer().set(HEARTSTEAL.getKey(), PersistentDataType.INTEGER, 3);
        sword.getItemMeta().setLore(List.of("\u00A7cHeartsteal I", "\u00A77Disarming III", "Bloodbath 2", "Jointing"));
        assertEquals(2, getLevel(sword, RUPTURE));
        assertEquals(3, getLevel(sword, HEARTSTEAL));
        assertEquals(3, getLevel(sword, DISARMING));
        assertEquals(2, getLevel(sword, BLOODBATH));
        assertEquals(1, getLevel(sword, JOINTING));
        assertEquals(0, getLevel(sword, FAIRY_MARK));
        // A null item and an air stack both give 0 rather than failing.
        assertEquals(0, getLevel(null, RUPTURE));
        assertEquals(0, getLevel(new ItemStack(Material.AIR), RUPTURE));
    }

    @Test
    void aLoreLineWhoseSuffixIsNoLevelIsSkipped() {
        ItemStack boots = new ItemStack(DIAMOND_BOOTS);
        boots.getItemMeta().setLore(List.of("Freeze Protection II", "Freeze"));
        assertEquals(2, getLevel(boots, FREEZE_PROTECTION));
        assertEquals(1, getLevel(boots, FREEZE));
        boots.getItemMeta().setLore(List.of("Freeze Protection II"));
        // Without the bare line, Freeze Protection II does not count as Freeze, since the rest of
        // that line is no level.
        assertEquals(0, getLevel(boots, FREEZE));
    }

    @Test
    void everyEnchantmentIsInTheRegistryWithItsMaxLevel() {
        for (TelvetecEnchantment enchantment : TelvetecEnchantment.values()) {
            assertEquals(enchantment.getMaxLevel(), Registry.ENCHANTMENT.get(enchantment.getKey()).maxLevel(),
                    enchantment.getId());
        }
    }

    @Test
    void idsAndRomanNumerals() {
        // A mixed-case id still finds the constant.
        assertEquals(AIR_JUMPER, TelvetecEnchantment.fromId("Air_Jumper"));
        assertNull(TelvetecEnchantment.fromId("unknown"));
        assertNull(TelvetecEnchantment.fromId(null));
        assertEquals("IV", EnchantmentManager.toRoman(4));
        // 4 becomes IV, but 6 comes back as plain digits.
        assertEquals("6", EnchantmentManager.toRoman(6));
    }
}
