/*
 * Checks how armour enchantments scale incoming damage by cause. Freeze Protection levels are
 * added across all worn pieces, and enough of them cancel a freeze hit. Insulation cuts fire, lava
 * and lightning damage up to a ceiling, and Conduction applies to lightning. Each event goes
 * through the plug-in's handlers via call, and the returned event is read back for its final
 * damage or cancelled flag.
 */
package telvetec.plugin;

import static org.bukkit.Material.DIAMOND_BOOTS;
import static org.bukkit.Material.DIAMOND_HELMET;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FIRE;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.LAVA;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.LIGHTNING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telvetec.plugin.api.TelvetecEnchantment.CONDUCTION;
import static telvetec.plugin.api.TelvetecEnchantment.FREEZE_PROTECTION;
import static telvetec.plugin.api.TelvetecEnchantment.INSULATION;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

/** Job 4: armour defence. */
class ArmorDefenseListenerTest extends ServerTest {

    @Test
    void freezeProtectionLevelsAreSummedAndFourCancelTheHit() {
        Player player = player();
        // Two levels on the boots alone halve a 10-point freeze hit to 5 without cancelling it.
        player.getEquipment().setArmorContents(item(DIAMOND_BOOTS, FREEZE_PROTECTION, 2), null, null, null);
        EntityDamageEvent hit = call(new EntityDamageEvent(player, DamageCause.FREEZE, 10));
        assertEquals(5, hit.getDamage(), 1e-9);
        assertFalse(hit.isCancelled());

        // Two levels on the boots and two on the helmet sum to four, which cancels the hit
        // outright.
        player.getEquipment().setArmorContents(item(DIAMOND_BOOTS, FREEZE_PROTECTION, 2), null, null,
                item(DIAMOND_HELMET, FREEZE_PROTECTION, 2));
        assertTrue(call(new EntityDamageEvent(player, DamageCause.FREEZE, 10)).isCancelled());
    }

    @Test
    void insulationStopsAtEightyPercentAndConductionCutsLightning() {
        Player player = player();
        player.getEquipment().setArmorContents(item(DIAMOND_BOOTS, INSULATION, 3), null, null,
                enchant(item(DIAMOND_HELMET, INSULATION, 3), CONDUCTION, 1));
        assertEquals(2, call(new EntityDamageEvent(player, LAVA, 10)).getDamage(), 1e-9);
        assertEquals(2, call(new EntityDamageEvent(player, LIGHTNING, 10)).getDamage(), 1e-9);
        // Freeze damage stays at 10, so Insulation does not touch it.
        assertEquals(10, call(new EntityDamageEvent(player, DamageCause.FREEZE, 10)).getDamage(), 1e-9);

        // With only two levels, fire damage drops from 10 to 7.
        player.getEquipment().setArmorContents(item(DIAMOND_BOOTS, INSULATION, 2), null, null, null);
        assertEquals(7, call(new EntityDamageEvent(player, FIRE, 10)).getDamage(), 1e-9);
    }
}
