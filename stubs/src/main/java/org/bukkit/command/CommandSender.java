// Stand-in of the Bukkit API (stubs/): who types a command; prints and keeps every message it gets. Not the real API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandSender {
    private final String name;
    private final Predicate<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, Predicate<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.test(permission);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    /** Every message this sender got, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
