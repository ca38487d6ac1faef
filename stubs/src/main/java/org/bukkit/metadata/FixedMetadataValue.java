// Bukkit API stand-in (see README).
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        // The owning plugin is dropped, unlike Bukkit, which keeps it.
        this.value = value;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }
}
