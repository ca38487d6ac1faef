/*
 * Adds a reputation line for the player, read through the enabled Reputation plugin's getApi
 * object. Score and tier are each read by trying UUID-taking method names in order, falling back
 * to 0 and "".
 */
package fr.welsatec.epitaph.integrations;

import fr.welsatec.epitaph.api.models.GraveContext;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class ReputationIntegration implements IntegrationManager.ContextIntegration {

    @Override
    public String name() {
        return "Reputation";
    }

    @Override
    public void enrich(Player player, GraveContext context) throws ReflectiveOperationException {
        Plugin reputation = IntegrationManager.plugin("Reputation");
        if (reputation == null) {
            return;
        }
        Object api = IntegrationManager.api(reputation);
        int score = readScore(api, player.getUniqueId());
        String tier = readTier(api, player.getUniqueId());
        // A line is written unless the score is 0 and the tier is blank. A tier "Honorable" with
        // score 0 gives "Reputation: Honorable (0)", and a score of -5 with no tier gives
        // "Reputation: ? (-5)".
        if (score != 0 || !tier.isBlank()) {
            context.addContextLine("Reputation: " + (tier.isBlank() ? "?" : tier) + " (" + score + ")");
        }
    }

    private int readScore(Object api, UUID playerId) {
        String[] methods = {"getScore", "getReputation", "scoreOf"};
        for (String method : methods) {
            try {
                Object value = IntegrationManager.call(api, method, new Class<?>[]{UUID.class}, playerId);
                // A method that exists but returns null or a non-number doesn't end the search;
                // the next name is tried.
                if (value instanceof Number number) {
                    return number.intValue();
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return 0;
    }

    private String readTier(Object api, UUID playerId) {
        String[] methods = {"getTier", "getReputationTier", "tierOf"};
        for (String method : methods) {
            try {
                Object value = IntegrationManager.call(api, method, new Class<?>[]{UUID.class}, playerId);
                // Any non-null result is turned into text with String.valueOf, so an enum tier
                // shows its toString form.
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return "";
    }
}
