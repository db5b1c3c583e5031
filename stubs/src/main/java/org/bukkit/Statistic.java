// Stand-in of the Bukkit API (stubs/): player statistics. Not the real API.
package org.bukkit;

public enum Statistic {
    /** Counted in ticks, 20 a second. */
    PLAY_ONE_MINUTE
}
