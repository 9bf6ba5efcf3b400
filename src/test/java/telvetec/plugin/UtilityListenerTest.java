/*
 * Tests Throwing and Launching through interaction and damage events. A sneaking main-hand right
 * click with a Throwing item is cancelled and throws one item from the stack. Over the following
 * ticks, that item damages the first living entity it comes near. A hit with a Launching weapon
 * adds an upward push one tick later, on top of the knockback already applied.
 */
package telvetec.plugin;

import static org.bukkit.Material.DIAMOND_SWORD;
import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.bukkit.inventory.EquipmentSlot.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telvetec.plugin.api.TelvetecEnchantment.LAUNCHING;
import static telvetec.plugin.api.TelvetecEnchantment.THROWING;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 10: throwing and launching. */
class UtilityListenerTest extends ServerTest {

    @Test
    void sneakingRightClickThrowsOneItemThatHurtsTheFirstLivingEntityItReaches() {
        Player player = player();
        ItemStack stack = item(DIAMOND_SWORD, THROWING, 1);
        // A stack of two shows that only one item is thrown.
        stack.setAmount(2);
        player.getEquipment().setItemInMainHand(stack);
        LivingEntity target = mob(0.5, 64, 8.5);

        assertFalse(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, HAND)).isCancelled(), "not sneaking");
        player.setSneaking(true);
        assertFalse(call(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, HAND)).isCancelled());
        assertTrue(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, HAND)).isCancelled());
        // Only a sneaking right click with the main hand throws; other clicks and the off hand
        // pass through uncancelled.
        assertFalse(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, OFF_HAND)).isCancelled());
        assertEquals(1, stack.getAmount());
        Item thrown = (Item) world.entities.stream().filter(Item.class::isInstance).findFirst().orElseThrow();
        assertEquals(1, thrown.getItemStack().getAmount());
        // The thrown item flies along the facing +z at 1.6.
        assertEquals(1.6, thrown.getVelocity().getZ(), 1e-9);

        tick(1);
        assertEquals(20, player.getHealth());
        // After one tick the item is still far from the target at z 8.5 and has not hurt the
        // thrower.
        assertEquals(20, target.getHealth());
        thrown.teleport(target.getLocation().add(0, 0.5, -0.8));
        // Once placed next to the target, the item deals 6 within five ticks, leaving 14.
        tick(5);
        assertEquals(14, target.getHealth());
    }

    @Test
    void aLaunchingWeaponKnocksItsTargetUpAfterTheKnockback() {
        Player attacker = player();
        attacker.getEquipment().setItemInMainHand(item(DIAMOND_SWORD, LAUNCHING, 1));
        LivingEntity target = mob(1.5, 64, 0.5);
        target.setOnGround(true);
        target.setVelocity(new Vector(0.3, 0, 0));
        // The damage goes through the mob's own damage method rather than through call.
        target.damage(2, attacker);
        tick(1);
        assertEquals(1.1, target.getVelocity().getY(), 1e-9);
        // A tick later the launch sets 1.1 upward, and x has grown from 0.3 to 0.55, so the
        // knockback is kept.
        assertEquals(0.55, target.getVelocity().getX(), 1e-9);
    }
}
