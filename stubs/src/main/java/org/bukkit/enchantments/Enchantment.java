// Stand-in for the Paper API, not Paper: an enchantment as a datapack defines it.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public record Enchantment(NamespacedKey key, int maxLevel) {
}
