// Bukkit API stand-in (see README).
package org.bukkit.metadata;

public interface MetadataValue {

    String asString();
}
