// Bukkit API stand-in (see README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID uniqueId;
    private Location location;
    private String customName;
    private boolean customNameVisible;

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
        location.getWorld().entities.put(uniqueId, this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        getWorld().entities.remove(uniqueId);
    }

    public String getCustomName() {
        // Hides the name while it is not visible, unlike Bukkit, which returns the custom name
        // regardless of visibility.
        return customNameVisible ? customName : null;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }
}
