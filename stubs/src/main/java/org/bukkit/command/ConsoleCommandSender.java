// Bukkit API stand-in (see README).
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        // Prints to standard output with a [console] tag; Bukkit's console writes to the server
        // log.
        System.out.println("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
