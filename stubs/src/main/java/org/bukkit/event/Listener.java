// Stand-in of the Bukkit API (stubs/): marks a class that listens to events. Not the real API.
package org.bukkit.event;

public interface Listener {
}
