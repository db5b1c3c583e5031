// Stand-in of the Bukkit API (stubs/): a world that prints and keeps what is dropped in it. Not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final List<String> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public void dropItem(Location location, ItemStack item) {
        String drop = item + " for " + location;
        System.out.println("[" + name + "] dropped " + drop);
        drops.add(drop);
    }

    /** What was dropped, as "MATERIAL:AMOUNT for NAME in WORLD", oldest first. */
    public List<String> getDrops() {
        return drops;
    }

    @Override
    public String toString() {
        return name;
    }
}
