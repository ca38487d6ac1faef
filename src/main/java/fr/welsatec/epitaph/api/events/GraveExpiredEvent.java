/*
 * Bukkit event announcing that a grave has expired. It exposes only the grave, cannot be
 * cancelled, and keeps the single static HandlerList that Bukkit event classes need.
 */
package fr.welsatec.epitaph.api.events;

import fr.welsatec.epitaph.api.models.Grave;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GraveExpiredEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Grave grave;

    public GraveExpiredEvent(Grave grave) {
        this.grave = grave;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public Grave getGrave() {
        return grave;
    }
}
