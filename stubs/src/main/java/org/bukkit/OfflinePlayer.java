// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
}
