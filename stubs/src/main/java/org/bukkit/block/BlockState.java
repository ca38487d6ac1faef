// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit.block;

public class BlockState {

    // States here are the block's own, so there is nothing to write back
    public boolean update() {
        return true;
    }
}
