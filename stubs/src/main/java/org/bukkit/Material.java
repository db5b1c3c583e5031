// Stand-in of the Bukkit API (stubs/): a handful of common items. Not the real API.
package org.bukkit;

public enum Material {
    DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, STONE, DIRT, OAK_LOG, BREAD, APPLE, COOKED_BEEF, MUSIC_DISC_13;

    /** The material of that exact name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
