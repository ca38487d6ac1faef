// Bukkit API stand-in (see README).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.metadata.MetadataValue;

public class Player extends Entity implements CommandSender, OfflinePlayer {
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final Inventory inventory = new Inventory(36, null);
    private final String name;
    private boolean op;

    public Player(UUID uniqueId, String name, Location location) {
        super(uniqueId, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // An operator has every permission, others those whose default is true in a plugin.yml
    @Override
    public boolean hasPermission(String name) {
        // Unlike Bukkit, ops also get permissions whose default is false.
        return op || Bukkit.getPluginManager().isDefaultPermission(name);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public void setMetadata(String key, MetadataValue value) {
        // Values are appended per key, whereas Bukkit keeps one value per owning plug-in and
        // replaces it.
        metadata.computeIfAbsent(key, ignored -> new ArrayList<>()).add(value);
    }
}
