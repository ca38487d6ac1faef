/*
 * When the Tribunal plugin is enabled, reads the player's tribunal.* metadata. It marks the
 * context as a judicial execution and adds lines for the execution, charges and judge, each only
 * if its key is present.
 */
package fr.welsatec.epitaph.integrations;

import fr.welsatec.epitaph.api.models.GraveContext;

import org.bukkit.entity.Player;

class TribunalIntegration implements IntegrationManager.ContextIntegration {

    @Override
    public String name() {
        return "Tribunal";
    }

    @Override
    public void enrich(Player player, GraveContext context) {
        if (IntegrationManager.plugin("Tribunal") == null) {
            return;
        }
        if (player.hasMetadata("tribunal.execution")) {
            context.setJudicialExecution(true);
            context.addContextLine("Tribunal: execution officielle");
        }
        if (player.hasMetadata("tribunal.charges")) {
            // Only the first metadata value is used when more than one is attached under the same
            // key.
            context.addContextLine("Charges: " + player.getMetadata("tribunal.charges").get(0).asString());
        }
        if (player.hasMetadata("tribunal.judge")) {
            context.addContextLine("Juge: " + player.getMetadata("tribunal.judge").get(0).asString());
        }
    }
}
