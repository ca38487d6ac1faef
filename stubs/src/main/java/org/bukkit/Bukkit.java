// Bukkit API stand-in (see README).
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Player getPlayerExact(String name) {
        return server.players.get(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return () -> id;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.players.values();
    }

    /**
     * Only the server's single world can be found by name here, whereas Bukkit searches every
     * loaded world.
     */
    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    public static Entity getEntity(UUID id) {
        return server.world.entities.get(id);
    }

    public static PluginCommand getPluginCommand(String name) {
        for (Plugin plugin : getPluginManager().getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin && javaPlugin.getCommand(name) != null) {
                return javaPlugin.getCommand(name);
            }
        }
        return null;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
