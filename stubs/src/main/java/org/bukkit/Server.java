// Bukkit API stand-in (see README).
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /**
     * This server has one world named world, whereas a Bukkit server can hold several.
     */
    final World world = new World("world");
    final Map<String, Player> players = new LinkedHashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager;

    public Server(File pluginsFolder) {
        pluginManager = new PluginManager(pluginsFolder);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player join(String name) {
        return players.computeIfAbsent(name, key -> new Player(Bukkit.getOfflinePlayer(key).getUniqueId(), key, world.getSpawnLocation()));
    }
}
