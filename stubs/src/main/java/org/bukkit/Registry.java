// Stand-in for the Paper API, not Paper: the server's registries, filled while it loads its worlds.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public final class Registry<T> {
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>();

    private final Map<NamespacedKey, T> entries = new HashMap<>();

    public T get(NamespacedKey key) {
        return entries.get(key);
    }

    public void register(NamespacedKey key, T value) {
        entries.put(key, value);
    }
}
