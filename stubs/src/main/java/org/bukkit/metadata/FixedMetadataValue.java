// Stand-in for the Paper API, not Paper: a value that a plug-in attaches to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
    private final Object value;

    public FixedMetadataValue(JavaPlugin owner, Object value) {
        // The owner is dropped; Bukkit keeps it as the owning plug-in.
        this.value = value;
    }

    public int asInt() {
        return ((Number) value).intValue();
    }
}
