/*
 * Single-method callback that enriches a player's GraveContext, usable as a lambda.
 */
package fr.welsatec.epitaph.api;

import fr.welsatec.epitaph.api.models.GraveContext;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface GraveContextProvider {

    void enrich(Player player, GraveContext context);
}
