// Bukkit API stand-in (see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

/**
 * Built from a location here; Bukkit's Chest is an interface obtained from a block's state.
 */
public class Chest extends BlockState {
    private final Inventory inventory;

    public Chest(Location location) {
        inventory = new Inventory(27, location);
    }

    public Inventory getBlockInventory() {
        return inventory;
    }
}
