// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit.event;

// Handlers are kept by the PluginManager here; an event's list only names its kind
public class HandlerList {
}
