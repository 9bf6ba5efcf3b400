/*
 * Tests bow enchantments from the shot to the hit. shoot launches an arrow along +z at speed 2 and
 * passes a bow shoot event through the handlers. Those handlers attach per-enchantment levels to
 * the arrow as metadata, change its speed and gravity, and add volley arrows. hitAt then sends a
 * projectile hit event at an entity or block, where the arrow's metadata drives explosions,
 * rebounds, moving the shooter, freezing, fire and potion effects. A damage event with the arrow
 * as damager covers armour piercing and marking.
 */
package telvetec.plugin;

import static org.bukkit.Material.BOW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telvetec.plugin.api.TelvetecEnchantment.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9: bows and projectiles. */
class RangedListenerTest extends ServerTest {
    /**
     * Reset before each test; this player at the default spot shoots every arrow.
     */
    private Player shooter;

    @BeforeEach
    void spawnShooter() {
        shooter = player();
    }

    /** Shoots an arrow along +z at speed 2 from the bow. */
    private Arrow shoot(ItemStack bow) {
        Arrow arrow = shooter.launchProjectile(Arrow.class, new Vector(0, 0, 2));
        call(new EntityShootBowEvent(shooter, bow, arrow));
        return arrow;
    }

    private ProjectileHitEvent hitAt(Arrow arrow, LivingEntity entity, Block block) {
        return call(new ProjectileHitEvent(arrow, entity, block));
    }

    @Test
    void aShotStoresTipLevelsSpeedsTheArrowAndVolleysTwoSideArrows() {
        // The bow ends up with seven enchantments. enchant returns the same stack, so each call
        // adds to it.
        ItemStack bow = enchant(enchant(item(BOW, EXPLOSIVE_TIP, 2), REBOUND, 3), RAPIDSHOT, 2);
        enchant(enchant(enchant(bow, SUPERSONIC, 1), SUPERCAVITATING, 1), ALIGNING_TIP, 1);
        Arrow arrow = shoot(enchant(bow, VOLLEYSHOT, 1));

        // Levels are stored under keys named telvetec_ plus the enchantment and are read back as
        // ints.
        assertEquals(2, arrow.getMetadata("telvetec_explosive_tip").get(0).asInt());
        assertEquals(3, arrow.getMetadata("telvetec_rebound").get(0).asInt());
        // Arson is not on this bow, so no key is attached for it.
        assertFalse(arrow.hasMetadata("telvetec_arson"));
        assertTrue(arrow.hasMetadata("telvetec_supercavitating"));
        assertFalse(arrow.hasGravity());
        // The launch speed of 2 is raised to 3.7 and gravity is switched off.
        assertEquals(3.7, arrow.getVelocity().getZ(), 1e-9);

        List<Arrow> side = world.entities.stream().filter(e -> e instanceof Arrow && e != arrow).map(Arrow.class::cast).toList();
        assertEquals(2, side.size());
        for (Arrow volley : side) {
            assertEquals(AbstractArrow.PickupStatus.DISALLOWED, volley.getPickupStatus());
            // Side arrows keep the 3.7 speed but are turned 8 degrees, so their z component is 3.7
            // cos 8°, about 3.66. They cannot be picked up and carry no tip levels.
            assertEquals(3.7 * Math.cos(Math.toRadians(8)), volley.getVelocity().getZ(), 1e-9);
            assertFalse(volley.hasMetadata("telvetec_explosive_tip"));
        }
    }

    @Test
    void blockHitsExplodeBounceBackAndTeleportTheShooter() {
        Arrow arrow = shoot(enchant(enchant(item(BOW, EXPLOSIVE_TIP, 2), REBOUND, 1), ENDER_TIP, 1));
        shooter.teleport(new Location(world, 0.5, 64, 0.5, 90, 0));
        // The arrow flies along +z at 4 into the block at z 11.
        arrow.teleport(new Location(world, 10.5, 64, 10.5));
        arrow.setVelocity(new Vector(0, 0, 4));
        Block wall = world.getBlockAt(10, 64, 11);

        hitAt(arrow, null, wall);
        // Explosive Tip II produces an explosion of power 2.4.
        assertTrue(world.effects.contains("explosion 2.4"), world.effects.toString());
        // Rebound reverses the arrow and cuts its speed from 4 to 3, using up its single rebound.
        assertEquals(-3, arrow.getVelocity().getZ(), 1e-9);
        assertEquals(0, arrow.getMetadata("telvetec_rebound").get(0).asInt());
        // Ender Tip moves the shooter to the arrow's x while keeping the yaw of 90.
        assertEquals(10.5, shooter.getLocation().getX());
        assertEquals(90, shooter.getLocation().getYaw(), 1e-3);

        hitAt(arrow, null, wall);
        // With no rebounds left, the second hit leaves the velocity at -3.
        assertEquals(-3, arrow.getVelocity().getZ(), 1e-9);
    }

    @Test
    void blizzardFreezeAndArsonHitTheirTargets() {
        Arrow arrow = shoot(enchant(enchant(item(BOW, BLIZZARD, 2), ARSON, 1), FREEZE, 1));
        Location at = arrow.getLocation();
        LivingEntity target = new LivingEntity(at);
        // near stands 2.5 blocks from the hit and far stands 4 blocks away.
        LivingEntity near = new LivingEntity(at.clone().add(2.5, 0, 0));
        LivingEntity far = new LivingEntity(at.clone().add(4, 0, 0));
        Block ground = world.getBlockAt(5, 60, 5);

        hitAt(arrow, target, ground);
        // The hit target freezes for 200 ticks and burns for 80 from Arson I.
        assertEquals(200, target.getFreezeTicks());
        assertEquals(80, target.getFireTicks());
        // Blizzard II reaches the mob 2.5 blocks away with 200 freeze ticks and 120 ticks of
        // slowness. It does not reach the mob 4 blocks away or the shooter.
        assertEquals(200, near.getFreezeTicks());
        assertEquals(120, near.getPotionEffect(PotionEffectType.SLOWNESS).duration());
        assertEquals(0, far.getFreezeTicks());
        assertEquals(0, shooter.getFreezeTicks());
        // Arson sets fire in the block above the one hit.
        assertEquals(Material.FIRE, world.getBlockAt(5, 61, 5).getType());
    }

    @Test
    void armorPiercingAddsDamageAndFairyTipMarksTheTarget() {
        Arrow arrow = shoot(enchant(item(BOW, ARMOR_PIERCING, 2), FAIRY_TIP, 2));
        LivingEntity target = new LivingEntity(arrow.getLocation());
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 6));
        // Armor Piercing II raises 6 to 10. Fairy Tip II adds 200 ticks of glowing and 60 of
        // levitation.
        assertEquals(10, event.getDamage(), 1e-9);
        assertEquals(200, target.getPotionEffect(PotionEffectType.GLOWING).duration());
        assertEquals(60, target.getPotionEffect(PotionEffectType.LEVITATION).duration());

        LivingEntity guarded = new LivingEntity(arrow.getLocation());
        EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(arrow, guarded, DamageCause.PROJECTILE, 6);
        cancelled.setCancelled(true);
        call(cancelled);
        // A cancelled hit leaves the target unmarked.
        assertNull(guarded.getPotionEffect(PotionEffectType.GLOWING));
    }
}
