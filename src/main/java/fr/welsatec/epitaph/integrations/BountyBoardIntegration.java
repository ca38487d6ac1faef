/*
 * Adds one grave context line about a bounty on the dying player, taken from the enabled
 * BountyBoard plugin through its getApi object by reflection. Bounty lookup names are tried in
 * order, then the hunter and reward are read from the bounty, each through fallback getter names.
 * If the plugin or the bounty is missing, no line is added. A failing getApi call reaches
 * IntegrationManager.enrich, which logs it and moves on.
 */
package fr.welsatec.epitaph.integrations;

import fr.welsatec.epitaph.api.models.GraveContext;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class BountyBoardIntegration implements IntegrationManager.ContextIntegration {

    @Override
    public String name() {
        return "BountyBoard";
    }

    @Override
    public void enrich(Player player, GraveContext context) throws ReflectiveOperationException {
        Plugin bountyBoard = IntegrationManager.plugin("BountyBoard");
        if (bountyBoard == null) {
            return;
        }
        Object api = IntegrationManager.api(bountyBoard);
        Object bounty = tryBounty(api, player.getUniqueId());
        if (bounty == null) {
            return;
        }
        // readString returns "" when no getter answers, so a blank hunter drops the " par" part.
        String hunter = IntegrationManager.readString(bounty, "getHunterName", "getClaimedByName", "getHunter");
        int reward = IntegrationManager.readInt(bounty, "getReward", "getValue", "getAmount");
        // For a reward of 500 and hunter "Hunter1" this gives "Prime 500$ par Hunter1"; with a
        // reward of 0 and no hunter, the line is just "Prime".
        String line = "Prime";
        if (reward > 0) {
            line += " " + reward + "$";
        }
        if (!hunter.isBlank()) {
            line += " par " + hunter;
        }
        context.addContextLine(line);
    }

    // Tries each known API method name and returns the first non-null bounty
    private Object tryBounty(Object api, UUID playerId) {
        String[] methods = {"getActiveBounty", "getBounty", "getClaimedBounty"};
        for (String method : methods) {
            try {
                // The method must take exactly one UUID parameter; a method that is missing or
                // throws is skipped for the next name.
                Object value = IntegrationManager.call(api, method, new Class<?>[]{UUID.class}, playerId);
                if (value != null) {
                    return value;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }
}
