// Bukkit API stand-in (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Neither cancellable nor editable here, unlike Bukkit's chat event.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final String message;

    public AsyncPlayerChatEvent(Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
