/*
 * Adds a fixed line confirming a final death whenever the ReanimateMC plugin is installed and
 * enabled; nothing about the player is read.
 */
package fr.welsatec.epitaph.integrations;

import fr.welsatec.epitaph.api.models.GraveContext;

import org.bukkit.entity.Player;

class ReanimateMCIntegration implements IntegrationManager.ContextIntegration {

    @Override
    public String name() {
        return "ReanimateMC";
    }

    @Override
    public void enrich(Player player, GraveContext context) {
        if (IntegrationManager.plugin("ReanimateMC") != null) {
            context.addContextLine("ReanimateMC: mort finale confirmee");
        }
    }
}
