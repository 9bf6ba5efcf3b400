/*
 * Checks three kinds of curse through the plug-in's handlers. Curse of Teleporting can move a
 * damaged player, and Curse of Disappearing strips cursed items from death drops. Curse of Ringing
 * and Curse of Unseeing fire on a timer for worn armour. Teleporting and the timer curses are
 * chance based, so those tests repeat damage or ticks up to a limit until the effect shows. They
 * then check its bounds and the sound recorded in world.effects.
 */
package telvetec.plugin;

import static org.bukkit.Material.DIAMOND_BOOTS;
import static org.bukkit.Material.DIAMOND_HELMET;
import static org.bukkit.Material.DIAMOND_SWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telvetec.plugin.api.TelvetecEnchantment.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 7: curses. */
class CurseListenerTest extends ServerTest {

    @Test
    void teleportingMovesADamagedPlayerWithinSixBlocks() {
        Player player = player();
        player.getEquipment().setItemInOffHand(item(DIAMOND_SWORD, CURSE_OF_TELEPORTING, 1));
        Location start = player.getLocation();
        // Teleporting is a chance per hit, so fire damage repeats up to 200 times until the x
        // coordinate changes.
        for (int i = 0; i < 200 && player.getLocation().getX() == start.getX(); i++) {
            call(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FIRE, 1));
        }
        Location moved = player.getLocation();
        assertNotEquals(start.getX(), moved.getX());
        // The move stays within 6 blocks along x and 2 blocks vertically.
        assertTrue(Math.abs(moved.getX() - start.getX()) <= 6 && Math.abs(moved.getY() - start.getY()) <= 2);
        assertTrue(world.effects.contains("sound ITEM_CHORUS_FRUIT_TELEPORT"));
    }

    @Test
    void disappearingRemovesOnlyTheCursedDrops() {
        Player player = player();
        ItemStack cursed = item(DIAMOND_SWORD, CURSE_OF_DISAPPEARING, 1);
        ItemStack plain = new ItemStack(DIAMOND_BOOTS);
        player.getEquipment().setItemInMainHand(cursed);
        List<ItemStack> drops = new ArrayList<>(List.of(cursed, plain));
        call(new PlayerDeathEvent(player, drops));
        // The drops list is edited in place: the plain boots stay and the cursed sword is gone.
        assertEquals(List.of(plain), drops);
    }

    @Test
    void ringingAndUnseeingRollEveryHundredTicksForOnlinePlayers() {
        Player player = player();
        player.getEquipment().setArmorContents(item(DIAMOND_BOOTS, CURSE_OF_UNSEEING, 1), null, null,
                item(DIAMOND_HELMET, CURSE_OF_RINGING, 1));
        // Ticking 99 first makes each later step of 100 cross exactly one hundred-tick roll.
        tick(99);
        // Loops until both a sound has been recorded and darkness is applied, with at most 500
        // rolls.
        for (int i = 0; i < 500 && (world.effects.isEmpty() || player.getPotionEffect(PotionEffectType.DARKNESS) == null); i++) {
            tick(100);
        }
        assertTrue(world.effects.contains("sound BLOCK_BELL_USE"));
        assertNotNull(player.getPotionEffect(PotionEffectType.DARKNESS));
    }
}
