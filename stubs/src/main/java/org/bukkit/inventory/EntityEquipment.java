// Stand-in for the Paper API, not Paper: what a living entity wears and holds; an empty slot holds air, never null.
package org.bukkit.inventory;

import org.bukkit.Material;

public class EntityEquipment {
    /** Boots, leggings, chestplate, helmet. */
    private final ItemStack[] armor = new ItemStack[4];
    private ItemStack mainHand, offHand;

    public EntityEquipment() {
        setArmorContents(null, null, null, null);
        setItemInMainHand(null);
        setItemInOffHand(null);
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack... items) {
        for (int i = 0; i < armor.length; i++) {
            armor[i] = orAir(items[i]);
        }
    }

    public ItemStack getBoots() {
        return armor[0];
    }

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = orAir(item);
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = orAir(item);
    }
}
