/*
 * Carries bow enchantments onto the projectiles a bow fires and acts on them later. onShootBow
 * reads the bow once, storing levels as projectile metadata, scaling launch speed, removing
 * gravity and launching extra arrows. onProjectileHit and onProjectileDamage only read that
 * metadata, so their effects depend on what was stored at shoot time rather than on what the
 * shooter holds later. Rebound rewrites its metadata with a smaller count on each block hit, which
 * limits how often a projectile bounces.
 */
package telvetec.plugin.listeners;

import telvetec.plugin.TelvetecEnchantsPlugin;
import telvetec.plugin.api.EnchantmentManager;
import telvetec.plugin.api.TelvetecEnchantment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class RangedListener implements Listener {
    private final TelvetecEnchantsPlugin plugin;

    public RangedListener(TelvetecEnchantsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onShootBow(EntityShootBowEvent event) {
        ItemStack bow = event.getBow();
        if (bow == null || bow.getType().isAir()) return;

        // Metadata and velocity changes below need a Projectile, so any other launched entity is
        // ignored.
        if (!(event.getProjectile() instanceof Projectile projectile)) {
            return;
        }

        // Each key is "telvetec_" plus the enchantment id and holds its level; the hit and damage
        // handlers read these fixed key names.
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.EXPLOSIVE_TIP);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.ENDER_TIP);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.FAIRY_TIP);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.BLIZZARD);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.ARSON);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.FREEZE);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.REBOUND);
        storeMetaIfPresent(projectile, bow, TelvetecEnchantment.ARMOR_PIERCING);

        double multiplier = 1.0;
        // Levels add linearly: Rapidshot 2 with Supersonic 1 gives 1 + 0.5 + 0.35 = 1.85 times the
        // launch speed.
        multiplier += EnchantmentManager.getLevel(bow, TelvetecEnchantment.RAPIDSHOT) * 0.25;
        multiplier += EnchantmentManager.getLevel(bow, TelvetecEnchantment.SUPERSONIC) * 0.35;
        // With neither enchantment the multiplier stays at 1.0 and the velocity is not rewritten.
        if (multiplier > 1.0) {
            projectile.setVelocity(projectile.getVelocity().multiply(multiplier));
        }

        if (EnchantmentManager.has(bow, TelvetecEnchantment.SUPERCAVITATING)) {
            // Stored as the boolean true under its own fixed key, not as a level through
            // storeMetaIfPresent.
            projectile.setMetadata("telvetec_supercavitating", new FixedMetadataValue(plugin, true));
        }

        if (EnchantmentManager.has(bow, TelvetecEnchantment.ALIGNING_TIP)) {
            // Without gravity the projectile keeps its launch heading instead of dropping.
            projectile.setGravity(false);
        }

        if (EnchantmentManager.has(bow, TelvetecEnchantment.VOLLEYSHOT) && projectile instanceof Arrow) {
            Vector v = projectile.getVelocity();
            // Side arrows start from the already-scaled velocity, so the speed multiplier above
            // carries over, but none of the metadata or gravity change set on the main projectile
            // is copied to them.
            Vector left = rotateY(v.clone(), 8);
            Vector right = rotateY(v.clone(), -8);
            Arrow leftArrow = event.getEntity().launchProjectile(Arrow.class, left);
            Arrow rightArrow = event.getEntity().launchProjectile(Arrow.class, right);
            // Extra arrows cannot be collected, so each Volleyshot shot yields at most the main
            // arrow.
            leftArrow.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
            rightArrow.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onProjectileHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();

        if (projectile.hasMetadata("telvetec_explosive_tip")) {
            // get(0) reads the first stored value, which is the level written at shoot time. Power
            // is 1.2 + 0.6 per level, so level 2 gives 2.4, with no fire and no block damage.
            int level = projectile.getMetadata("telvetec_explosive_tip").get(0).asInt();
            Location loc = projectile.getLocation();
            loc.getWorld().createExplosion(loc, 1.2f + level * 0.6f, false, false);
        }

        if (projectile.hasMetadata("telvetec_ender_tip") && projectile.getShooter() instanceof Player shooter) {
            Location loc = projectile.getLocation();
            // The landing spot takes the shooter's current facing so the teleport does not turn
            // them.
            loc.setDirection(shooter.getLocation().getDirection());
            shooter.teleport(loc);
            shooter.getWorld().playSound(loc, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
        }

        if (projectile.hasMetadata("telvetec_blizzard")) {
            int level = projectile.getMetadata("telvetec_blizzard").get(0).asInt();
            Location loc = projectile.getLocation();
            loc.getWorld().spawnParticle(Particle.SNOWFLAKE, loc, 30, 2, 1, 2, 0.1);
            // Searches a box 3 blocks out horizontally and 2 vertically around the impact; the
            // shooter is excluded. Level 2 gives 200 freeze ticks and 120 ticks of Slowness at
            // amplifier 1.
            for (Entity e : loc.getWorld().getNearbyEntities(loc, 3, 2, 3)) {
                if (e instanceof LivingEntity living && e != projectile.getShooter()) {
                    living.setFreezeTicks(100 * level);
                    living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60 * level, 1));
                }
            }
        }

        if (projectile.hasMetadata("telvetec_arson")) {
            int level = projectile.getMetadata("telvetec_arson").get(0).asInt();
            if (event.getHitEntity() instanceof LivingEntity living) {
                // Level 2 sets 160 fire ticks.
                living.setFireTicks(level * 80);
            }
            if (event.getHitBlock() != null) {
                // Fire goes into the block above the one hit, and only if that block is air.
                Location fireLoc = event.getHitBlock().getLocation().add(0, 1, 0);
                if (fireLoc.getBlock().getType().isAir()) {
                    fireLoc.getBlock().setType(Material.FIRE);
                }
            }
        }

        if (projectile.hasMetadata("telvetec_freeze") && event.getHitEntity() instanceof LivingEntity living) {
            // Unlike Blizzard, the freeze time is a fixed 200 ticks whatever the level.
            living.setFreezeTicks(200);
        }

        if (projectile.hasMetadata("telvetec_rebound") && event.getHitBlock() != null) {
            // The count starts at the bow's level and drops by one per block hit. Each bounce
            // reverses and scales the velocity, so a speed of 1.0 becomes 0.75, then 0.5625; once
            // the count reaches 0 later hits do nothing.
            int bounces = projectile.getMetadata("telvetec_rebound").get(0).asInt();
            if (bounces > 0) {
                Vector v = projectile.getVelocity();
                v.multiply(-0.75);
                projectile.setVelocity(v);
                projectile.setMetadata("telvetec_rebound", new FixedMetadataValue(plugin, bounces - 1));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectileDamage(EntityDamageByEntityEvent event) {
        // Only projectile hits are handled; melee damage passes through.
        if (!(event.getDamager() instanceof Projectile projectile)) return;

        if (projectile.hasMetadata("telvetec_armor_piercing")) {
            int level = projectile.getMetadata("telvetec_armor_piercing").get(0).asInt();
            // Adds 2 damage per level, so level 3 adds 6.
            event.setDamage(event.getDamage() + level * 2.0);
        }

        if (projectile.hasMetadata("telvetec_fairy_tip") && event.getEntity() instanceof LivingEntity living) {
            int level = projectile.getMetadata("telvetec_fairy_tip").get(0).asInt();
            // Durations scale with level: level 2 gives 200 ticks of Glowing and 60 of Levitation.
            living.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100 * level, 0));
            living.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 30 * level, 0));
        }
    }

    /**
     * A level of 0 stores nothing, so the hasMetadata checks in the hit and damage handlers also
     * serve as presence checks.
     */
    private void storeMetaIfPresent(Projectile projectile, ItemStack weapon, TelvetecEnchantment enchantment) {
        int level = EnchantmentManager.getLevel(weapon, enchantment);
        if (level > 0) {
            projectile.setMetadata("telvetec_" + enchantment.getId(), new FixedMetadataValue(plugin, level));
        }
    }

    // Rotates the vector around the Y axis by the given angle in degrees.
    private Vector rotateY(Vector vector, double deg) {
        double rad = Math.toRadians(deg);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        // Standard rotation about the vertical axis: Y is unchanged and the horizontal length is
        // preserved, so only the heading turns.
        double x = vector.getX() * cos + vector.getZ() * sin;
        double z = -vector.getX() * sin + vector.getZ() * cos;
        return new Vector(x, vector.getY(), z);
    }
}
