// Bukkit API stand-in (see README).
package org.bukkit.event;

// Handlers are kept by the PluginManager here; an event's list only names its kind
public class HandlerList {
}
