/*
 * Two held-item enchantments. Throwing turns a sneaking right-click into throwing one item from
 * the held stack, with a per-tick task that damages the first living entity the item passes near.
 * Launching sends a melee target upward one tick after the hit.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.TelvetecEnchantsPlugin;
import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class UtilityListener implements Listener {
    private final TelvetecEnchantsPlugin plugin;

    public UtilityListener(TelvetecEnchantsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Left-clicks and physical actions never throw.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        // A click calls the event once for each hand; only the main hand's event throws.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        ItemStack main = player.getEquipment() != null ? player.getEquipment().getItemInMainHand() : null;
        // An empty hand stops here before any enchantment check.
        if (main == null || main.getType().isAir()) return;

        if (EnchantmentManager.has(main, TelvetecEnchantment.THROWING) && player.isSneaking()) {
            // Cancelling keeps the held item's normal right-click use from also happening.
            event.setCancelled(true);
            // The clone is cut to one item and the held stack loses one, so a stack of 5 leaves 4
            // in hand and 1 in the air.
            ItemStack thrown = main.clone();
            thrown.setAmount(1);
            main.subtract(1);
            Item item = player.getWorld().dropItem(player.getEyeLocation(), thrown);
            // A 30-tick pickup delay keeps the thrower from catching the item back right away.
            item.setPickupDelay(30);
            // Launch speed is 1.6 times the unit facing direction.
            item.setVelocity(player.getLocation().getDirection().multiply(1.6));
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_SNOWBALL_THROW, 1f, 1f);

            // Checks each tick for a living entity near the flying item and damages the first one hit.
            new BukkitRunnable() {
                // Lifetime counter in ticks: 60 ticks is about three seconds at the usual 20 ticks
                // per second.
                int life = 60;

                @Override
                public void run() {
                    // The task stops once the item is gone, lands or runs out of ticks; the item
                    // itself is left in the world as a normal drop.
                    if (!item.isValid() || item.isOnGround() || life <= 0) {
                        cancel();
                        return;
                    }
                    for (Entity entity : item.getNearbyEntities(1.2, 1.2, 1.2)) {
                        if (entity instanceof LivingEntity living && entity != player) {
                            // Damage of 6 is credited to the thrower, who is never a target. The
                            // item keeps flying, but the task ends, so only one entity is hit.
                            living.damage(6, player);
                            item.getWorld().playSound(entity.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1f, 1f);
                            cancel();
                            return;
                        }
                    }
                    // The counter only drops on ticks with no hit.
                    life--;
                }
            }.runTaskTimer(plugin, 1L, 1L);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onLaunch(EntityDamageByEntityEvent event) {
        // Projectiles are not LivingEntity, so only direct melee hits between living entities get
        // this far.
        if (!(event.getDamager() instanceof LivingEntity attacker) || !(event.getEntity() instanceof LivingEntity target)) {
            return;
        }

        ItemStack weapon = attacker.getEquipment() != null ? attacker.getEquipment().getItemInMainHand() : null;
        if (EnchantmentManager.has(weapon, TelvetecEnchantment.LAUNCHING)) {
            // The launch waits one tick, so the knockback that follows the hit does not overwrite it.
            new BukkitRunnable() {
                @Override
                public void run() {
                    Vector v = target.getVelocity();
                    v.setY(1.1);
                    target.setVelocity(v);
                }
            }.runTask(plugin);
            // The sound plays at once, one tick before the launch itself.
            target.getWorld().playSound(target.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1f, 1.2f);
        }
    }
}
