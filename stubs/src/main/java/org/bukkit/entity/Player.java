// Stand-in of the Bukkit API (stubs/): a player standing in a world, with statistics from 0. Not the real API.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final World world;
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);

    public Player(String name, Predicate<String> permissions, World world) {
        super(name, permissions);
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, getName());
    }

    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    public void setStatistic(Statistic statistic, int value) {
        statistics.put(statistic, value);
    }
}
