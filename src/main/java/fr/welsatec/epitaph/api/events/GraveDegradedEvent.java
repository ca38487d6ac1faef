/*
 * Bukkit event that carries a grave together with the state it left and the state it entered, so
 * listeners can react to each step between GraveState values. It cannot be cancelled.
 */
package fr.welsatec.epitaph.api.events;

import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveState;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GraveDegradedEvent extends Event {

    /**
     * Bukkit needs the static getHandlerList alongside getHandlers, and both return this one
     * shared list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Grave grave;
    private final GraveState previousState;
    private final GraveState newState;

    public GraveDegradedEvent(Grave grave, GraveState previousState, GraveState newState) {
        this.grave = grave;
        this.previousState = previousState;
        this.newState = newState;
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

    public GraveState getPreviousState() {
        return previousState;
    }

    public GraveState getNewState() {
        return newState;
    }
}
