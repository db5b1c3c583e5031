// Stand-in of the Bukkit API (stubs/): an amount of one material. Not the real API.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private final int amount;

    /** Refuses a missing material, as there is no item stack of nothing. */
    public ItemStack(Material type, int amount) {
        if (type == null) {
            throw new IllegalArgumentException("an item stack needs a material");
        }
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return type + ":" + amount;
    }
}
