// Bukkit API stand-in (see README).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
}
