// Bukkit API stand-in (see README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Built directly here; Bukkit's Item is an interface for a dropped entity.
 */
public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(Location location, ItemStack itemStack) {
        super(UUID.randomUUID(), location);
        this.itemStack = itemStack.clone();
    }

    public ItemStack getItemStack() {
        return itemStack.clone();
    }
}
