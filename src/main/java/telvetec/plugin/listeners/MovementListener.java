/*
 * Applies boot enchantments on movement and turns the jump key into an Air Jumper boost. onMove
 * gives flight permission while an Air Jumper wearer is airborne, so a second jump press fires
 * PlayerToggleFlightEvent; onToggleFlight cancels the real flight and pushes the player instead.
 * The two handlers share airJumperCooldown (time of the last boost, in milliseconds) and
 * airJumperFlight (players whose flight permission came from Air Jumper). The same move handler
 * also lifts sneaking Climbing wearers, turns lava into basalt for Magma Walker and stops sinking
 * in powder snow for Snow Strider.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class MovementListener implements Listener {
    private final Map<UUID, Long> airJumperCooldown = new HashMap<>();
    /**
     * Players whose flight Air Jumper allowed, so it is taken back when the boots come off.
     */
    private final Set<UUID> airJumperFlight = new HashSet<>();

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Creative and spectator players are skipped so the setAllowFlight(false) calls below
        // never take away the flight those modes grant.
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return;

        ItemStack boots = player.getEquipment() != null ? player.getEquipment().getBoots() : null;
        if (EnchantmentManager.getLevel(boots, TelvetecEnchantment.AIR_JUMPER) > 0) {
            Block below = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
            // Permission comes back only 600 ms after the last boost, longer than the 500 ms gate
            // in onToggleFlight; with a boost at t=0, a move at 400 ms grants nothing and one at
            // 600 ms grants flight again.
            if (!player.isOnGround() && below.getType().isAir()) {
                long now = System.currentTimeMillis();
                if (now - airJumperCooldown.getOrDefault(player.getUniqueId(), 0L) >= 600L) {
                    player.setAllowFlight(true);
                    airJumperFlight.add(player.getUniqueId());
                }
            } else if (player.isOnGround() || !below.getType().isAir()) {
                player.setAllowFlight(false);
                airJumperFlight.remove(player.getUniqueId());
            }
        } else if (airJumperFlight.remove(player.getUniqueId())) {
            player.setAllowFlight(false);
        }

        if (EnchantmentManager.getLevel(boots, TelvetecEnchantment.CLIMBING) > 0 && player.isSneaking()) {
            // Looks for a block in the line of sight within one block.
            Block front = player.getTargetBlockExact(1);
            if (front != null && !front.getType().isAir() && front.getType().isSolid()) {
                Vector push = player.getVelocity();
                // Horizontal velocity is kept and only the upward speed is set; clearing fall
                // distance stops the climb from adding to fall damage.
                push.setY(0.22);
                player.setVelocity(push);
                player.setFallDistance(0f);
            }
        }

        int magmaLevel = EnchantmentManager.getLevel(boots, TelvetecEnchantment.MAGMA_WALKER);
        if (magmaLevel > 0 && player.isOnGround()) {
            // Level 1 gives a radius of 3, level 2 a radius of 4.
            int radius = magmaLevel + 2;
            freezeLava(player, radius);
        }

        if (EnchantmentManager.getLevel(boots, TelvetecEnchantment.SNOW_STRIDER) > 0 && player.getLocation().getBlock().getType() == Material.POWDER_SNOW) {
            Vector v = player.getVelocity();
            // Only downward speed is replaced, so a player moving up through the snow keeps their
            // velocity.
            if (v.getY() < 0) {
                v.setY(0.05);
            }
            player.setVelocity(v);
        }
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return;

        ItemStack boots = player.getEquipment() != null ? player.getEquipment().getBoots() : null;
        int level = EnchantmentManager.getLevel(boots, TelvetecEnchantment.AIR_JUMPER);
        // Without Air Jumper the event is left untouched, so normal flight toggling proceeds.
        if (level <= 0) return;

        // Cancelling stops the player from actually flying, and removing the permission means
        // another press needs onMove to grant it again.
        event.setCancelled(true);
        player.setAllowFlight(false);

        long now = System.currentTimeMillis();
        long last = airJumperCooldown.getOrDefault(player.getUniqueId(), 0L);
        // A press inside 500 ms of the last boost is still cancelled but gives no boost and does
        // not reset the timer.
        if (now - last < 500L) return;
        airJumperCooldown.put(player.getUniqueId(), now);

        player.setExhaustion(player.getExhaustion() + 2.0f);
        // Forward push uses only the horizontal facing, scaled to length 0.4.
        Vector jump = player.getLocation().getDirection().setY(0).normalize().multiply(0.4);
        // Level 1 gives an upward speed of 0.75, level 3 gives 0.95.
        jump.setY(0.65 + level * 0.1);
        player.setVelocity(jump);
        player.setFallDistance(0f);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 15, 0.2, 0.1, 0.2, 0.05);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 0.7f, 1.4f);
    }

    // Turns lava within a circular radius in the layer below the player into basalt.
    private void freezeLava(Player player, int radius2d) {
        Block center = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
        for (int x = -radius2d; x <= radius2d; x++) {
            for (int z = -radius2d; z <= radius2d; z++) {
                // Keeps only points inside the circle: with radius 3, (2,2) passes because 8 <= 9,
                // while (3,1) is skipped because 10 > 9.
                if (x * x + z * z > radius2d * radius2d) continue;
                Block target = center.getRelative(x, 0, z);
                if (target.getType() == Material.LAVA) {
                    target.setType(Material.BASALT);
                }
            }
        }
    }
}
