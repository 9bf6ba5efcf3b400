/*
 * Reduces damage that players take from freezing, fire or lava, and lightning, based on
 * enchantments on the armor they wear. Freeze Protection and Insulation levels are summed over all
 * armor pieces. Conduction only needs to be present on one piece. The handler runs at default
 * priority and also sees events that are already cancelled.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class ArmorDefenseListener implements Listener {

    private static final UUID HEARTFUL_UUID = UUID.fromString("fa1e0000-0000-0000-0000-000000000001");

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Only players are handled; other entities take unchanged damage.
        if (!(event.getEntity() instanceof Player))
            return;
        Player p = (Player) event.getEntity();

        // 1. Freeze Protection
        if (event.getCause() == EntityDamageEvent.DamageCause.FREEZE) {
            // getLevel returns 0 for empty or air slots, so missing armor adds nothing to the sum.
            int totalProtection = 0;
            if (p.getEquipment() != null) {
                for (ItemStack armorItem : p.getEquipment().getArmorContents()) {
                    totalProtection += EnchantmentManager.getLevel(armorItem, TelvetecEnchantment.FREEZE_PROTECTION);
                }
            }
            if (totalProtection > 0) {
                // Each level removes 25%. For example, a total of 2 turns 4 damage into 2. A total
                // of 4 or more sets the damage to 0 and also cancels the event.
                double reduction = Math.min(1.0, totalProtection * 0.25);
                event.setDamage(event.getDamage() * (1.0 - reduction));
                if (reduction >= 1.0)
                    event.setCancelled(true);
            }
        }

        // 2. Insulation (Fire/Lava Resistance)
        if (event.getCause() == EntityDamageEvent.DamageCause.FIRE ||
                event.getCause() == EntityDamageEvent.DamageCause.LAVA) {
            // Only the FIRE and LAVA causes are reduced; any other cause passes unchanged.
            int insulationLvl = 0;
            if (p.getEquipment() != null) {
                for (ItemStack armorItem : p.getEquipment().getArmorContents()) {
                    insulationLvl += EnchantmentManager.getLevel(armorItem, TelvetecEnchantment.INSULATION);
                }
            }
            // Worked example: a total of 3 gives a factor of 1 − 0.45 = 0.55. A total of 6 would
            // give 0.1, which the floor raises to 0.2.
            if (insulationLvl > 0) {
                // Each total level removes 15% of the damage, capped at 80% reduction
                event.setDamage(event.getDamage() * Math.max(0.2, 1.0 - (insulationLvl * 0.15)));
            }
        }

        // 3. Conduction (Lightning protection on armor)
        if (event.getCause() == EntityDamageEvent.DamageCause.LIGHTNING) {
            // The level does not matter here, so the scan stops at the first piece that has
            // Conduction.
            boolean wearingConduction = false;
            if (p.getEquipment() != null) {
                for (ItemStack armorItem : p.getEquipment().getArmorContents()) {
                    if (EnchantmentManager.getLevel(armorItem, TelvetecEnchantment.CONDUCTION) > 0) {
                        wearingConduction = true;
                        break;
                    }
                }
            }
            if (wearingConduction) {
                // Reduce lightning damage to 20%
                event.setDamage(event.getDamage() * 0.2);
            }
        }
    }

}
