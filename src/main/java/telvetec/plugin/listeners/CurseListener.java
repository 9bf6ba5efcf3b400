/*
 * Applies curse effects for cursed items worn as armor or held in either hand: a chance of a short
 * random teleport when the player takes damage, removal of cursed drops on death, and a repeating
 * check that may play a bell sound or apply Darkness. All three paths use hasAnyEquipped for
 * detection and share one Random instance. The repeating task is scheduled from the constructor,
 * so each new listener starts its own timer.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.TelvetecEnchantsPlugin;
import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class CurseListener implements Listener {
    private final TelvetecEnchantsPlugin plugin;
    private final Random random = new Random();

    public CurseListener(TelvetecEnchantsPlugin plugin) {
        this.plugin = plugin;
        // Scheduling happens here rather than at registration, so constructing a second listener
        // schedules a second, independent timer.
        startCurseRingingTask();
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // The 35% roll only happens when the curse is equipped, because && short-circuits; each
        // damage event gets a fresh roll.
        if (hasAnyEquipped(player, TelvetecEnchantment.CURSE_OF_TELEPORTING) && random.nextDouble() < 0.35) {
            // nextDouble is in [0,1), so each offset is centred on zero: horizontal offsets fall
            // in [-6,6) blocks and vertical in [-2,2). For example, a roll of 0.9 gives (0.4)*12 =
            // 4.8 blocks on that axis.
            Location loc = player.getLocation().add((random.nextDouble() - 0.5) * 12, (random.nextDouble() - 0.5) * 4, (random.nextDouble() - 0.5) * 12);
            // Only the block at the destination's feet is checked; if it is not air, the teleport
            // is skipped and no second spot is tried.
            if (loc.getBlock().getType().isAir()) {
                player.teleport(loc);
                player.getWorld().playSound(loc, Sound.ITEM_CHORUS_FRUIT_TELEPORT, 1f, 1f);
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        if (hasAnyEquipped(event.getEntity(), TelvetecEnchantment.CURSE_OF_DISAPPEARING)) {
            // Once any equipped item carries the curse, every dropped stack with the curse is
            // removed, including cursed items that were only in the inventory.
            event.getDrops().removeIf(stack -> EnchantmentManager.has(stack, TelvetecEnchantment.CURSE_OF_DISAPPEARING));
        }
    }

    private void startCurseRingingTask() {
        // The first run comes 100 ticks after construction and then every 100 ticks, so the 15%
        // and 8% rolls below are per player per check.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (hasAnyEquipped(player, TelvetecEnchantment.CURSE_OF_RINGING) && random.nextDouble() < 0.15) {
                        player.playSound(player.getLocation(), Sound.BLOCK_BELL_USE, 0.4f, 1.8f);
                    }
                    if (hasAnyEquipped(player, TelvetecEnchantment.CURSE_OF_UNSEEING) && random.nextDouble() < 0.08) {
                        // Darkness lasts 60 ticks at amplifier 0, shorter than the 100-tick gap
                        // between checks.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 0));
                    }
                }
            }
        }.runTaskTimer(plugin, 100L, 100L);
    }

    /**
     * Checks the armor slots, then the main hand, then the off hand, returning true at the first
     * match; a player with no equipment object counts as having nothing equipped.
     */
    private boolean hasAnyEquipped(Player player, TelvetecEnchantment enchantment) {
        if (player.getEquipment() == null) {
            return false;
        }
        ItemStack[] armor = player.getEquipment().getArmorContents();
        for (ItemStack piece : armor) {
            if (EnchantmentManager.has(piece, enchantment)) {
                return true;
            }
        }

        if (EnchantmentManager.has(player.getEquipment().getItemInMainHand(), enchantment)) {
            return true;
        }

        return EnchantmentManager.has(player.getEquipment().getItemInOffHand(), enchantment);
    }
}
