/*
 * Builds the GraveContext for a dying player in a fixed order. The death cause comes first, then
 * the player's recent last words if there are any, then the integrations, then each registered
 * provider in the order it was added. A later step sees everything set before it and can overwrite
 * it.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.api.GraveContextProvider;
import fr.welsatec.epitaph.api.models.GraveContext;
import fr.welsatec.epitaph.integrations.IntegrationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class ContextBuilder {
    private final LastWordsManager lastWordsManager;
    private final IntegrationManager integrationManager;
    /**
     * Copy-on-write, so a provider can be added while build is iterating without a
     * ConcurrentModificationException.
     */
    private final List<GraveContextProvider> providers = new CopyOnWriteArrayList<>();

    public ContextBuilder(LastWordsManager lastWordsManager, IntegrationManager integrationManager) {
        this.lastWordsManager = lastWordsManager;
        this.integrationManager = integrationManager;
    }

    public void addProvider(GraveContextProvider provider) {
        providers.add(provider);
    }

    public GraveContext build(Player player, String deathCause) {
        GraveContext context = new GraveContext();
        context.setDeathCause(deathCause);
        lastWordsManager.getRecent(player.getUniqueId()).ifPresent(words -> context.setLastWords(words.getMessage()));
        integrationManager.enrich(player, context);
        for (GraveContextProvider provider : providers) {
            provider.enrich(player, context);
        }
        return context;
    }
}
