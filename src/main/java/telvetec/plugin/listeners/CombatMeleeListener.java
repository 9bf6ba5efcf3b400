/*
 * Applies the attacker's main-hand weapon enchantments when any living entity hits another living
 * entity. Eight effects are checked in a fixed order against the same event, so Bloodbath's extra
 * damage is already included when Jointing computes its spill. Rupture schedules a bleed timer
 * through the plugin. Jointing deals nested damage while the spilling flag blocks this handler
 * from reacting to those hits.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.TelvetecEnchantsPlugin;
import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class CombatMeleeListener implements Listener {

    private final TelvetecEnchantsPlugin plugin;
    /**
     * Shared source for the Disarming chance rolls.
     */
    private final Random random = new Random();
    /** True while Jointing deals its spill hits, which get none of the weapon's effects. */
    private boolean spilling;

    public CombatMeleeListener(TelvetecEnchantsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onMeleeAttack(EntityDamageByEntityEvent event) {
        // The damage calls in Jointing raise this event again from inside this handler; returning
        // while spilling stops that recursion.
        if (spilling || !(event.getDamager() instanceof LivingEntity) || !(event.getEntity() instanceof LivingEntity))
            return;

        LivingEntity attacker = (LivingEntity) event.getDamager();
        LivingEntity target = (LivingEntity) event.getEntity();

        ItemStack weapon = attacker.getEquipment() != null ? attacker.getEquipment().getItemInMainHand() : null;
        if (weapon == null || weapon.getType().isAir())
            return;

        // 1. Heartsteal
        int heartsteal = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.HEARTSTEAL);
        if (heartsteal > 0) {
            // Uses the final damage as computed before Bloodbath adds to it. For example, 8 final
            // damage at level 3 heals 2.4, capped at the attacker's maximum health.
            double healAmount = event.getFinalDamage() * (0.10 * heartsteal);
            attacker.setHealth(Math.min(attacker.getAttribute(Attribute.MAX_HEALTH).getValue(),
                    attacker.getHealth() + healAmount));
            target.getWorld().spawnParticle(Particle.HEART, attacker.getLocation().add(0, 1.5, 0), 2);
        }

        // 2. Frost Aspect
        int frost = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.FROST_ASPECT);
        if (frost > 0) {
            // Freeze ticks accumulate across hits, 80 per level, and the Slowness amplifier is
            // level − 1. Level 2 therefore gives Slowness II for 120 ticks.
            target.setFreezeTicks(target.getFreezeTicks() + (80 * frost));
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60 * frost, frost - 1));
            target.getWorld().spawnParticle(Particle.SNOWFLAKE, target.getLocation().add(0, 1, 0), 10, 0.2, 0.4, 0.2,
                    0.05);
        }

        // 3. Rupture
        int rupture = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.RUPTURE);
        if (rupture > 0) {
            // Apply bleeding status using simple repeating runnable
            startBleed(target, rupture, 4);
        }

        // 4. Bloodbath
        int bloodbath = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.BLOODBATH);
        // Health is read before this hit lands. The check needs the target below half its maximum
        // health, and then 1.5 per level is added to the base damage.
        if (bloodbath > 0 && target.getHealth() < target.getAttribute(Attribute.MAX_HEALTH).getValue() * 0.5) {
            event.setDamage(event.getDamage() + (1.5 * bloodbath));
            target.getWorld().spawnParticle(Particle.DUST, target.getLocation().add(0, 1, 0), 15, 0.3, 0.3, 0.3,
                    new Particle.DustOptions(Color.RED, 1.5f));
        }

        // 5. Disarming
        int disarming = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.DISARMING);
        if (disarming > 0 && target.getEquipment() != null) {
            if (random.nextDouble() < (0.08 * disarming)) { // 8%, 16%, 24% drop chance
                ItemStack held = target.getEquipment().getItemInMainHand();
                if (held != null && !held.getType().isAir()) {
                    // Clearing the slot before dropping leaves the stack only as the dropped item.
                    target.getEquipment().setItemInMainHand(null);
                    target.getWorld().dropItemNaturally(target.getLocation(), held);
                    target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.2f);
                }
            }
        }

        // 6. Fleeing Edge
        int fleeing = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.FLEEING_EDGE);
        if (fleeing > 0) {
            // Gives 40 ticks of Speed per level, at amplifier level − 1.
            attacker.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40 * fleeing, fleeing - 1));
        }

        // 7. Jointing
        int jointing = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.JOINTING);
        if (jointing > 0) {
            // Uses base damage, after Bloodbath. For example, 8 damage at level 2 deals 4 to each
            // living entity within 3 blocks, excluding the target and the attacker.
            double spillDamage = event.getDamage() * (0.25 * jointing);
            spilling = true;
            try {
                for (Entity nearby : target.getNearbyEntities(3, 3, 3)) {
                    if (nearby instanceof LivingEntity && nearby != target && nearby != attacker) {
                        ((LivingEntity) nearby).damage(spillDamage, attacker);
                        target.getWorld().spawnParticle(Particle.SWEEP_ATTACK, nearby.getLocation().add(0, 1, 0), 1);
                    }
                }
            } finally {
                // Resetting in finally matters: if a damage call throws and the flag stays true,
                // the listener ignores every later hit.
                spilling = false;
            }
        }

        // 8. Fairy Mark
        int fairy = EnchantmentManager.getLevel(weapon, TelvetecEnchantment.FAIRY_MARK);
        if (fairy > 0) {
            // Gives 60 ticks of Glowing per level.
            target.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 60 * fairy, 0));
        }
    }

    /**
     * tier sets the damage per pulse at 0.75 × tier, and maxTicks sets the number of pulses.
     */
    private void startBleed(LivingEntity target, int tier, int maxTicks) {
        BukkitRunnable task = new BukkitRunnable() {
            int count = maxTicks;

            @Override
            public void run() {
                // The check runs before any damage, so at most maxTicks pulses land, and the task
                // stops early if the target dies or unloads.
                if (!target.isValid() || target.isDead() || count <= 0) {
                    this.cancel();
                    return;
                }
                target.damage(0.75 * tier);
                target.getWorld().spawnParticle(Particle.DUST, target.getLocation().add(0, 1, 0), 6, 0.2, 0.2, 0.2,
                        new Particle.DustOptions(Color.MAROON, 1.0f));
                count--;
            }
        };
        // A 20-tick delay and period gives one pulse per second, with the first pulse one second
        // after the hit.
        task.runTaskTimer(plugin, 20L, 20L);
    }
}
