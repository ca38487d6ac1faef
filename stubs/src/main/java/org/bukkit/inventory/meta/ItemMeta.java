// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit.inventory.meta;

public class ItemMeta {
}
