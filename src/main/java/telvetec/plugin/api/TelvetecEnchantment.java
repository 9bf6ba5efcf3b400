/*
 * Holds a fixed catalogue of 52 enchantments, each with an id, a display name, a maximum level and
 * a NamespacedKey built once. EnchantmentManager uses the key for registry and persistent-data
 * lookups and the display name as the lore prefix. The listeners pass these constants to it to
 * read levels. fromId maps a text id back to a constant.
 */
package telvetec.plugin.api;

import org.bukkit.NamespacedKey;

/**
 * Enum of all Telvetec enchantments.
 * Each is registered as a namespaced key "telvetec:<id>"
 */
public enum TelvetecEnchantment {

    /**
     * Arguments are id, display name and max level. The id forms the "telvetec:<id>" key, and the
     * display name is the prefix matched in lore, so changing either breaks reading existing
     * items.
     */
    ACCURACY("accuracy", "Accuracy", 3),
    AIR_JUMPER("air_jumper", "Air Jumper", 2),
    ALIGNING_TIP("aligning_tip", "Aligning Tip", 3),
    ARMOR_PIERCING("armor_piercing", "Armor Piercing", 3),
    ARSON("arson", "Arson", 3),
    BLIZZARD("blizzard", "Blizzard", 3),
    BLOODBATH("bloodbath", "Bloodbath", 3),
    BULWARK("bulwark", "Bulwark", 3),
    CLEAVING("cleaving", "Cleaving", 3),
    /**
     * With max level 1, a lore line holding only "Climbing" reads as level 1, because
     * EnchantmentManager returns 1 when nothing follows the name.
     */
    CLIMBING("climbing", "Climbing", 1),
    CONDUCTION("conduction", "Conduction", 3),
    CURSE_OF_AGING("curse_of_aging", "Curse of Aging", 1),
    CURSE_OF_DISAPPEARING("curse_of_disappearing", "Curse of Disappearing", 1),
    CURSE_OF_EXPANDING("curse_of_expanding", "Curse of Expanding", 1),
    CURSE_OF_RINGING("curse_of_ringing", "Curse of Ringing", 1),
    CURSE_OF_SHRINKING("curse_of_shrinking", "Curse of Shrinking", 1),
    CURSE_OF_TELEPORTING("curse_of_teleporting", "Curse of Teleporting", 1),
    CURSE_OF_UNSEEING("curse_of_unseeing", "Curse of Unseeing", 1),
    CURSE_OF_VAPORIZING("curse_of_vaporizing", "Curse of Vaporizing", 1),
    DISARMING("disarming", "Disarming", 3),
    DRIFTING("drifting", "Drifting", 1),
    ENDER_TIP("ender_tip", "Ender Tip", 1),
    EXPLOSIVE_TIP("explosive_tip", "Explosive Tip", 3),
    FAIRY_MARK("fairy_mark", "Fairy Mark", 3),
    FAIRY_TIP("fairy_tip", "Fairy Tip", 3),
    FISSURE("fissure", "Fissure", 1),
    FLEEING_EDGE("fleeing_edge", "Fleeing Edge", 3),
    /**
     * Lore matching is by prefix, so the line "Freeze Protection IV" also starts with "Freeze".
     * The remainder "Protection IV" parses to 0, so it is skipped for FREEZE rather than read as a
     * level.
     */
    FREEZE("freeze", "Freeze", 1),
    /**
     * ArmorDefenseListener sums this level over all armor and removes 25% of freeze damage per
     * level, so a total of 4 cancels the damage entirely.
     */
    FREEZE_PROTECTION("freeze_protection", "Freeze Protection", 4),
    FROST_ASPECT("frost_aspect", "Frost Aspect", 2),
    HEARTFUL("heartful", "Heartful", 3),
    HEARTSTEAL("heartsteal", "Heartsteal", 3),
    INSULATION("insulation", "Insulation", 3),
    JOINTING("jointing", "Jointing", 2),
    LAUNCHING("launching", "Launching", 1),
    MAGMA_WALKER("magma_walker", "Magma Walker", 2),
    MARK_SEEKING("mark_seeking", "Mark Seeking", 3),
    PARRYING("parrying", "Parrying", 3),
    RAPIDSHOT("rapidshot", "Rapidshot", 3),
    REBOUND("rebound", "Rebound", 5),
    RUPTURE("rupture", "Rupture", 4),
    SILENT("silent", "Silent", 3),
    SNOW_STRIDER("snow_strider", "Snow Strider", 1),
    SUBSONIC("subsonic", "Subsonic", 3),
    SUPERCAVITATING("supercavitating", "Supercavitating", 1),
    SUPERSONIC("supersonic", "Supersonic", 3),
    THROWING("throwing", "Throwing", 1),
    THRUST("thrust", "Thrust", 3),
    TRACER("tracer", "Tracer", 3),
    VIEWING("viewing", "Viewing", 3),
    VOLLEYSHOT("volleyshot", "Volleyshot", 1),
    WALL_PIERCING("wall_piercing", "Wall Piercing", 3);

    private final String id;
    private final String displayName;
    /**
     * Only stored here. EnchantmentManager.getLevel returns whatever level an item holds without
     * comparing it to this value.
     */
    private final int maxLevel;
    private final NamespacedKey key;

    /**
     * The key is built once per constant with the fixed "telvetec" namespace.
     */
    TelvetecEnchantment(String id, String displayName, int maxLevel) {
        this.id = id;
        this.displayName = displayName;
        this.maxLevel = maxLevel;
        this.key = new NamespacedKey("telvetec", id);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public NamespacedKey getKey() {
        return key;
    }

    /**
     * Matches the id, ignoring case, and never the display name. For example, "ARSON" returns
     * ARSON, while "Arson Tip" or null returns null, since equalsIgnoreCase(null) is false.
     */
    public static TelvetecEnchantment fromId(String id) {
        for (TelvetecEnchantment e : values()) {
            if (e.id.equalsIgnoreCase(id))
                return e;
        }
        return null;
    }
}
