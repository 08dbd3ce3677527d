// Bukkit API stand-in: whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    // The console has every permission.
    default boolean hasPermission(String permission) {
        return true;
    }
}
