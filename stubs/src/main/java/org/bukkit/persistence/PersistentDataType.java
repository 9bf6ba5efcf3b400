// Stand-in for the Paper API, not Paper:
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> complexType) {
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);
}
