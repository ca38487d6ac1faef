/*
 * Cancellable Bukkit event that pairs a player with the grave they are opening. A handler cancels
 * it with setCancelled(true), but cancelling does anything only where the code that fires the
 * event checks isCancelled.
 */
package fr.welsatec.epitaph.api.events;

import fr.welsatec.epitaph.api.models.Grave;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GraveOpenedEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final Grave grave;
    /**
     * Starts as false. Any listener may set or clear it, and the last value written wins.
     */
    private boolean cancelled;

    public GraveOpenedEvent(Player player, Grave grave) {
        this.player = player;
        this.grave = grave;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public Player getPlayer() {
        return player;
    }

    public Grave getGrave() {
        return grave;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
