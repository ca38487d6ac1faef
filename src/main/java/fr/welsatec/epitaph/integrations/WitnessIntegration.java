/*
 * Adds a line summing up a Witness report about the player, fetched through the enabled Witness
 * plugin's getApi object by reflection. The report id and witness count are read through fallback
 * getter names, and each is added only when present. No plugin or no report means no line.
 */
package fr.welsatec.epitaph.integrations;

import fr.welsatec.epitaph.api.models.GraveContext;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class WitnessIntegration implements IntegrationManager.ContextIntegration {

    @Override
    public String name() {
        return "Witness";
    }

    @Override
    public void enrich(Player player, GraveContext context) throws ReflectiveOperationException {
        Plugin witness = IntegrationManager.plugin("Witness");
        if (witness == null) {
            return;
        }
        Object api = IntegrationManager.api(witness);
        Object report = tryRecentReport(api, player.getUniqueId());
        if (report == null) {
            return;
        }
        String id = IntegrationManager.readString(report, "getId", "getReportId");
        // readInt gives 0 when no count getter answers, so the count part is left off. An id "42"
        // with 3 witnesses gives "Rapport Witness #42 (3 temoins)".
        int witnesses = IntegrationManager.readInt(report, "getWitnessCount", "witnessCount");
        String line = "Rapport Witness";
        if (!id.isBlank()) {
            line += " #" + id;
        }
        if (witnesses > 0) {
            line += " (" + witnesses + " temoins)";
        }
        context.addContextLine(line);
    }

    // Single-report methods are tried first, then the first entry of any non-empty report collection
    private Object tryRecentReport(Object api, UUID playerId) {
        String[] methods = {"getRecentReport", "getLatestReport", "getLastReportAgainst"};
        for (String method : methods) {
            try {
                // A method that exists but returns null falls through to the next name, and in the
                // end to the collection lookups.
                Object value = IntegrationManager.call(api, method, new Class<?>[]{UUID.class}, playerId);
                if (value != null) {
                    return value;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        String[] collectionMethods = {"getReportsAgainst", "getRecentReports"};
        for (String method : collectionMethods) {
            try {
                Object value = IntegrationManager.call(api, method, new Class<?>[]{UUID.class}, playerId);
                // Only Collection results count; null or empty ones are skipped. For a List, the
                // first element returned by the iterator is index 0. If nothing is found, null is
                // returned and enrich adds no line.
                if (value instanceof Collection<?> reports && !reports.isEmpty()) {
                    return reports.iterator().next();
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }
}
