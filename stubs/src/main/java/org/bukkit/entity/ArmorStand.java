// Bukkit API stand-in (see README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * Built directly here; Bukkit's ArmorStand is an interface for a spawned entity.
 */
public class ArmorStand extends Entity {
    private boolean visible = true;

    public ArmorStand(Location location) {
        super(UUID.randomUUID(), location);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
