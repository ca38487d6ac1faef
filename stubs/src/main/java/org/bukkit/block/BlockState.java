// Bukkit API stand-in (see README).
package org.bukkit.block;

public class BlockState {

    // States here are the block's own, so there is nothing to write back
    public boolean update() {
        return true;
    }
}
