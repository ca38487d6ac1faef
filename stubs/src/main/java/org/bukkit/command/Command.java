// Bukkit API stand-in (see README).
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
