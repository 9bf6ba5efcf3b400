/*
 * Exercises melee weapon and shield enchantments through the plug-in's damage handlers, checking
 * effects on the target, the attacker and nearby mobs. hit builds an ENTITY_ATTACK event, passes
 * it through the handlers and returns it so the final damage can be read. Health set beforehand is
 * read afterwards to see heals and reflected damage. Some checks rely on handler order: the heal
 * is taken from the damage before a parry halves it, and a cancelled event must get none of the
 * effects.
 */
package telvetec.plugin;

import static org.bukkit.Material.DIAMOND_SWORD;
import static org.bukkit.Material.SHIELD;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telvetec.plugin.api.TelvetecEnchantment.*;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: melee weapons and shields, and the order in which their handlers run. */
class CombatTest extends ServerTest {

    /**
     * Returns the event after every handler has run, so callers can read its modified damage.
     */
    private EntityDamageByEntityEvent hit(LivingEntity attacker, Entity target, double damage) {
        return call(new EntityDamageByEntityEvent(attacker, target, ENTITY_ATTACK, damage));
    }

    @Test
    void meleeEnchantmentsAffectTheTargetTheAttackerAndBystanders() {
        Player attacker = player();
        attacker.setHealth(10);
        ItemStack sword = item(DIAMOND_SWORD, HEARTSTEAL, 3);
        // The sword ends up with six enchantments. enchant returns the same stack, so the calls
        // nest and each adds to it.
        enchant(enchant(enchant(sword, FROST_ASPECT, 2), BLOODBATH, 2), JOINTING, 2);
        enchant(enchant(sword, FLEEING_EDGE, 1), FAIRY_MARK, 1);
        attacker.getEquipment().setItemInMainHand(sword);
        // The target stands two blocks from the attacker, the bystander two blocks past the
        // target, and farAway seven blocks past it.
        LivingEntity target = mob(2.5, 64, 0.5);
        target.setHealth(8);
        LivingEntity bystander = mob(4.5, 64, 0.5);
        LivingEntity farAway = mob(9.5, 64, 0.5);

        EntityDamageByEntityEvent event = hit(attacker, target, 8);
        // The heal is 2.4, which is 30% of the 8 dealt before any bonus, taking the attacker from
        // 10 to 12.4.
        assertEquals(12.4, attacker.getHealth(), 1e-9);
        assertEquals(160, target.getFreezeTicks());
        assertEquals(1, target.getPotionEffect(PotionEffectType.SLOWNESS).amplifier());
        // With the target at 8 health the damage rises from 8 to 11. The rerun below, with the
        // target at 15, leaves it at 8.
        assertEquals(11, event.getDamage(), 1e-9);
        // The bystander two blocks away loses 5.5, half of the final 11, while the mob seven
        // blocks away is untouched.
        assertEquals(14.5, bystander.getHealth(), 1e-9);
        assertEquals(0, bystander.getFreezeTicks(), "a spill hit gets no weapon effects");
        assertEquals(20, farAway.getHealth());
        assertNotNull(attacker.getPotionEffect(PotionEffectType.SPEED));
        assertEquals(60, target.getPotionEffect(PotionEffectType.GLOWING).duration());

        target.setHealth(15);
        attacker.setHealth(19.5);
        // Here the damage stays at 8, and the heal stops at the maximum of 20 instead of reaching
        // 21.9.
        assertEquals(8, hit(attacker, target, 8).getDamage(), 1e-9);
        assertEquals(20, attacker.getHealth());
    }

    @Test
    void ruptureBleedsFourPulsesEveryTwentyTicksThenStops() {
        Player attacker = player();
        attacker.getEquipment().setItemInMainHand(item(DIAMOND_SWORD, RUPTURE, 2));
        LivingEntity target = mob(1.5, 64, 0.5);
        // The hit event does not change health by itself here, so every later drop comes from the
        // bleed.
        hit(attacker, target, 1);
        // Nothing happens in the first 19 ticks. The first pulse lands on tick 20 and takes 1.5.
        tick(19);
        assertEquals(20, target.getHealth());
        tick(1);
        assertEquals(18.5, target.getHealth(), 1e-9);
        tick(200);
        // Four pulses of 1.5 leave 14 however long the test waits, so the bleed ends after the
        // fourth.
        assertEquals(14, target.getHealth(), 1e-9);
    }

    @Test
    void disarmingDropsTheTargetsHeldItem() {
        Player attacker = player();
        attacker.getEquipment().setItemInMainHand(item(DIAMOND_SWORD, DISARMING, 3));
        LivingEntity target = mob(1.5, 64, 0.5);
        ItemStack held = new ItemStack(DIAMOND_SWORD);
        target.getEquipment().setItemInMainHand(held);
        // Disarming is a chance per hit, so the test hits up to 300 times until the target's hand
        // is empty.
        for (int i = 0; i < 300 && !target.getEquipment().getItemInMainHand().getType().isAir(); i++) {
            hit(attacker, target, 1);
        }
        assertEquals(Material.AIR, target.getEquipment().getItemInMainHand().getType());
        // The dropped item entity holds the very stack that was held, compared by reference.
        assertTrue(world.entities.stream().anyMatch(e -> e instanceof Item item && item.getItemStack() == held));
    }

    @Test
    void cancelledHitsGetNoMeleeShieldOrLaunchingEffects() {
        Player attacker = player();
        attacker.setHealth(10);
        attacker.getEquipment().setItemInMainHand(enchant(item(DIAMOND_SWORD, HEARTSTEAL, 3), CLEAVING, 1));
        enchant(attacker.getEquipment().getItemInMainHand(), LAUNCHING, 1);
        // A blocking player as target lets one cancelled event check the heal, the shield cooldown
        // and the launch together.
        Player target = new Player(attacker.getLocation().add(2, 0, 0));
        target.setBlocking(true);
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, target, ENTITY_ATTACK, 8);
        event.setCancelled(true);
        call(event);
        // One tick lets any delayed launch run before the velocity is read.
        tick(1);
        assertEquals(10, attacker.getHealth());
        assertEquals(0, target.getCooldown(SHIELD));
        assertEquals(0, target.getVelocity().getY());
    }

    @Test
    void cleavingSetsTheShieldCooldownOfABlockingPlayerByLevel() {
        // Expected shield cooldown in ticks for levels 1 to 3: 20 plus 40 per level.
        int[] cooldowns = {60, 100, 140};
        for (int level = 1; level <= 3; level++) {
            LivingEntity attacker = mob(2.5, 64, 0.5);
            attacker.getEquipment().setItemInMainHand(item(DIAMOND_SWORD, CLEAVING, level));
            Player blocking = player();
            blocking.setBlocking(true);
            Player open = player();
            hit(attacker, blocking, 4);
            // The player who is not blocking gets no cooldown from the same kind of hit.
            hit(attacker, open, 4);
            assertEquals(cooldowns[level - 1], blocking.getCooldown(SHIELD));
            assertEquals(0, open.getCooldown(SHIELD));
        }
    }

    @Test
    void bulwarkKnocksTheAttackerBackAndParryingHalvesAndReflects() {
        Player player = player();
        player.setBlocking(true);
        player.getEquipment().setItemInOffHand(enchant(item(SHIELD, BULWARK, 2), PARRYING, 2));
        LivingEntity attacker = mob(2.5, 64, 0.5);
        // Parrying II halves 10 to 5 and reflects 3 to the attacker. Bulwark pushes the attacker,
        // who stands on the +x side, away at 0.8 along x and 0.2 up.
        assertEquals(5, hit(attacker, player, 10).getDamage(), 1e-9);
        assertEquals(17, attacker.getHealth(), 1e-9);
        assertEquals(0.8, attacker.getVelocity().getX(), 1e-9);
        assertEquals(0.2, attacker.getVelocity().getY(), 1e-9);
    }

    @Test
    void heartstealReadsTheDamageBeforeTheHighPriorityParryHalvesIt() {
        Player player = player();
        player.setBlocking(true);
        player.getEquipment().setItemInMainHand(item(SHIELD, PARRYING, 1));
        Player attacker = new Player(player.getLocation().add(2, 0, 0));
        attacker.setHealth(10);
        attacker.getEquipment().setItemInMainHand(item(DIAMOND_SWORD, HEARTSTEAL, 1));
        hit(attacker, player, 10);
        assertEquals(10 + 1 - 1.5, attacker.getHealth(), 1e-9);
    }
}
