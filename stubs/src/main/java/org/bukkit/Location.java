// Stand-in of the Bukkit API (stubs/): a place in a world, known by who stands there. Not the real API.
package org.bukkit;

public class Location {
    private final World world;
    private final String holder;

    public Location(World world, String holder) {
        this.world = world;
        this.holder = holder;
    }

    @Override
    public String toString() {
        return holder + " in " + world;
    }
}
