/*
 * Tests boot enchantments that act on player movement and flight toggles. Air Jumper grants flight
 * while the player is in the air and turns the flight toggle into a cancelled jump. The jump costs
 * exhaustion and blocks flight for a short time, and the plug-in takes back only flight it
 * granted. Climbing, Magma Walker and Snow Strider each act on a PlayerMoveEvent, depending on
 * sneaking, standing on the ground or the block at the feet.
 */
package telvetec.plugin;

import static org.bukkit.Material.DIAMOND_BOOTS;
import static org.bukkit.Material.LAVA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telvetec.plugin.api.TelvetecEnchantment.*;

import telvetec.plugin.api.TelvetecEnchantment;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 8: boots. */
class MovementListenerTest extends ServerTest {

    /**
     * Puts enchanted diamond boots in the boots slot of a new player and leaves the other armour
     * slots empty.
     */
    private Player wearing(TelvetecEnchantment enchantment, int level) {
        Player player = player();
        player.getEquipment().setArmorContents(item(DIAMOND_BOOTS, enchantment, level), null, null, null);
        return player;
    }

    @Test
    void airJumperAllowsFlightInTheAirAndTurnsTheToggleIntoAJump() {
        Player player = wearing(AIR_JUMPER, 2);
        // A new player is not on the ground, so moving while wearing the boots grants flight.
        call(new PlayerMoveEvent(player));
        assertTrue(player.getAllowFlight());

        // The toggle is cancelled and becomes a jump at level 2: 0.85 up and 0.4 along the facing
        // +z, with 2 exhaustion charged.
        assertTrue(call(new PlayerToggleFlightEvent(player)).isCancelled());
        assertFalse(player.getAllowFlight());
        assertEquals(0.85, player.getVelocity().getY(), 1e-9);
        assertEquals(0.4, player.getVelocity().getZ(), 1e-9);
        assertEquals(2, player.getExhaustion(), 1e-6);

        call(new PlayerMoveEvent(player));
        assertFalse(player.getAllowFlight(), "no flight again within 600 ms of a jump");
        player.setOnGround(true);
        player.setAllowFlight(true);
        call(new PlayerMoveEvent(player));
        // A move right after the jump still leaves flight off, even on the ground with flight
        // switched on beforehand.
        assertFalse(player.getAllowFlight());

        player.setGameMode(GameMode.CREATIVE);
        // In creative mode the toggle is left alone.
        assertFalse(call(new PlayerToggleFlightEvent(player)).isCancelled());
    }

    @Test
    void airJumperTakesBackOnlyTheFlightItGave() {
        Player player = wearing(AIR_JUMPER, 1);
        call(new PlayerMoveEvent(player));
        player.getEquipment().setArmorContents(null, null, null, null);
        // Once the boots are gone, the next move removes the flight the plug-in granted.
        call(new PlayerMoveEvent(player));
        assertFalse(player.getAllowFlight());

        Player flying = player();
        flying.setAllowFlight(true);
        call(new PlayerMoveEvent(flying));
        // A player who had flight without the boots keeps it.
        assertTrue(flying.getAllowFlight());
    }

    @Test
    void climbingLiftsASneakingPlayerFacingASolidBlock() {
        Player player = wearing(CLIMBING, 1);
        player.setFallDistance(5);
        call(new PlayerMoveEvent(player));
        // Without sneaking, nothing changes.
        assertEquals(5, player.getFallDistance());

        player.setSneaking(true);
        call(new PlayerMoveEvent(player));
        // Sneaking with no solid block ahead still does nothing.
        assertEquals(5, player.getFallDistance());

        // A stone block one step ahead along +z, at y 65, gives the sneaking player something to
        // climb.
        world.getBlockAt(0, 65, 1).setType(Material.STONE);
        call(new PlayerMoveEvent(player));
        // Climbing sets a 0.22 upward velocity and clears the fall distance.
        assertEquals(0.22, player.getVelocity().getY(), 1e-9);
        assertEquals(0, player.getFallDistance());
    }

    @Test
    void magmaWalkerTurnsLavaWithinItsRadiusIntoBasalt() {
        Player player = wearing(MAGMA_WALKER, 1);
        // Measured from the player's block at x 0, z 0, the first three spots at y 63 lie 3, about
        // 2.83 and about 3.16 away. The last spot is one layer lower, at y 62.
        int[][] spots = {{3, 63, 0}, {2, 63, 2}, {3, 63, 1}, {0, 62, 0}};
        for (int[] spot : spots) {
            world.getBlockAt(spot[0], spot[1], spot[2]).setType(LAVA);
        }
        call(new PlayerMoveEvent(player));
        assertEquals(LAVA, world.getBlockAt(3, 63, 0).getType(), "only while on the ground");

        player.setOnGround(true);
        call(new PlayerMoveEvent(player));
        assertEquals(Material.BASALT, world.getBlockAt(3, 63, 0).getType());
        assertEquals(Material.BASALT, world.getBlockAt(2, 63, 2).getType());
        // The spot about 3.16 away and the one at y 62 both stay lava.
        assertEquals(LAVA, world.getBlockAt(3, 63, 1).getType());
        assertEquals(LAVA, world.getBlockAt(0, 62, 0).getType());
    }

    @Test
    void snowStriderSlowsSinkingInPowderSnow() {
        Player player = wearing(SNOW_STRIDER, 1);
        world.getBlockAt(0, 64, 0).setType(Material.POWDER_SNOW);
        player.setVelocity(new Vector(0.1, -0.3, 0));
        call(new PlayerMoveEvent(player));
        // A downward speed of -0.3 in powder snow becomes 0.05 upward, while the x speed is kept.
        assertEquals(0.05, player.getVelocity().getY(), 1e-9);
        assertEquals(0.1, player.getVelocity().getX(), 1e-9);
    }
}
