/*
 * Handles hits on a player who is blocking with a shield, when the damager is a living entity.
 * Cleaving on the attacker's main hand puts the shield on cooldown. Bulwark and Parrying on the
 * defender's shield knock back or hurt the attacker. HIGH priority runs it after NORMAL handlers
 * such as the melee listener, and cancelled events are skipped.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class CombatShieldListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onShieldHit(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        Player player = (Player) event.getEntity();
        if (!player.isBlocking())
            return;

        if (!(event.getDamager() instanceof LivingEntity damager))
            return;

        // 1. Cleaving (disable shield)
        int cleaving = EnchantmentManager.getLevel(
                damager.getEquipment() != null ? damager.getEquipment().getItemInMainHand() : null,
                TelvetecEnchantment.CLEAVING);
        if (cleaving > 0) {
            // Shield cooldown in ticks: 60 at level 1, 100 at level 2, and 140 at any higher
            // level. The raised shield is lowered, so the cooldown keeps it down.
            int cooldown = switch (cleaving) {
                case 1 -> 60; // 3s
                case 2 -> 100; // 5s
                default -> 140; // 7s
            };
            player.setCooldown(Material.SHIELD, cooldown);
            player.clearActiveItem();
            player.getWorld().playSound(player.getLocation(), Sound.ITEM_SHIELD_BREAK, 1.0f, 1.0f);
        }

        // 2. Bulwark (knockback)
        ItemStack shield = getActiveShield(player);
        // getActiveShield returns null when no shield is held, and getLevel turns that into 0, so
        // Bulwark and Parrying are skipped. They are still read after Cleaving has lowered the
        // shield.
        int bulwark = EnchantmentManager.getLevel(shield, TelvetecEnchantment.BULWARK);
        if (bulwark > 0) {
            // Points from the player to the damager. At level 2 the horizontal speed is 0.8, with
            // vertical lift fixed at 0.2.
            Vector dir = damager.getLocation().toVector().subtract(player.getLocation().toVector()).normalize();
            dir.multiply(0.4 * bulwark);
            dir.setY(0.2);
            damager.setVelocity(dir);
            player.getWorld().playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.2f);
        }

        // 3. Parrying (reflect)
        int parrying = EnchantmentManager.getLevel(shield, TelvetecEnchantment.PARRYING);
        if (parrying > 0) {
            // Halves the incoming damage and hits back for 1.5 per level with the player as
            // source; level 3 returns 4.5.
            event.setDamage(event.getDamage() * 0.50);
            damager.damage(1.5 * parrying, player);
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.6f, 1.8f);
        }
    }

    private ItemStack getActiveShield(Player player) {
        // The off hand is checked first, so if both hands hold shields, the off-hand shield's
        // enchantments are used.
        ItemStack off = player.getEquipment().getItemInOffHand();
        if (off.getType() == Material.SHIELD)
            return off;
        ItemStack main = player.getEquipment().getItemInMainHand();
        if (main.getType() == Material.SHIELD)
            return main;
        return null;
    }
}
