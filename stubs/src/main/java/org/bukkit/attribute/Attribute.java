// Stand-in for the Paper API, not Paper:
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
