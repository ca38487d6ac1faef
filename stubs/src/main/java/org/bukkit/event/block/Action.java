// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
