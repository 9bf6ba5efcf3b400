// Stand-in for the Paper API, not Paper: a namespaced id such as telvetec:rupture.
package org.bukkit;

/**
 * This record checks nothing, while Bukkit rejects namespaces and keys with invalid characters.
 */
public record NamespacedKey(String namespace, String key) {
    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
