// Bukkit API stand-in (see README).
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/**
 * Carries no player or view, unlike Bukkit's close event.
 */
public class InventoryCloseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Inventory inventory;

    public InventoryCloseEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
