// Bukkit API stand-in (see README).
package org.bukkit.inventory.meta;

/**
 * Empty here; Bukkit's item meta also carries display names and lore.
 */
public class ItemMeta {
}
