/*
 * Carries a player's grave, its gathered GraveContext and the location chosen for it to Bukkit
 * event listeners. The location and the cancelled flag are the only fields a listener can change.
 * The player and the context are fixed when the event is built.
 */
package fr.welsatec.epitaph.api.events;

import fr.welsatec.epitaph.api.models.GraveContext;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GraveSpawnedEvent extends Event implements Cancellable {

    /**
     * A single static list shared by every instance, because Bukkit finds an event's handlers
     * through the class's static getHandlerList, and getHandlers returns the same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final GraveContext context;
    private Location location;
    private boolean cancelled;

    public GraveSpawnedEvent(Player player, GraveContext context, Location location) {
        this.player = player;
        this.context = context;
        this.location = location;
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

    public GraveContext getContext() {
        return context;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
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
