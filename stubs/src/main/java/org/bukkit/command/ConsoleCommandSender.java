// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        System.out.println("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "console";
    }
}
