// Bukkit API stand-in (see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
    private final Location location;
    private Material type;
    private BlockState state;

    public Block(Location location, Material type) {
        this.location = location;
        setType(type);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        state = type == Material.CHEST ? new Chest(location) : type == Material.OAK_SIGN ? new Sign() : new BlockState();
    }

    public BlockState getState() {
        // Returns the one live state, not a fresh snapshot as Bukkit does.
        return state;
    }

    public Location getLocation() {
        return location.clone();
    }
}
