/*
 * Grave stages from FRESH to GONE; only GONE makes a grave inactive.
 */
package fr.welsatec.epitaph.api.models;

public enum GraveState {
    FRESH,
    ANCIENT,
    RUIN,
    GONE
}
