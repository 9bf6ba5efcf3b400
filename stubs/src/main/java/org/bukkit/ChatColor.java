// Stand-in for the Paper API, not Paper: strips the section-sign colour and format codes from chat text.
package org.bukkit;

public final class ChatColor {
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00A7[0-9A-FK-ORX]", "");
    }
}
