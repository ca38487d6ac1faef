/*
 * Implements the public API as a thin facade: each grave query and mutation goes to GraveManager,
 * and context providers go to ContextBuilder. The class holds no state beyond those two
 * references.
 */
package fr.welsatec.epitaph.api;

import fr.welsatec.epitaph.api.models.DeathRecord;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveContext;
import fr.welsatec.epitaph.managers.ContextBuilder;
import fr.welsatec.epitaph.managers.GraveManager;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public class DefaultEpitaphAPI implements EpitaphAPI {

    private final GraveManager graveManager;
    private final ContextBuilder contextBuilder;

    public DefaultEpitaphAPI(GraveManager graveManager, ContextBuilder contextBuilder) {
        this.graveManager = graveManager;
        this.contextBuilder = contextBuilder;
    }

    @Override
    public Optional<Grave> getActiveGrave(UUID playerId) {
        return graveManager.getActiveGrave(playerId);
    }

    @Override
    public List<Grave> getGraveHistory(UUID playerId) {
        return graveManager.getHistory(playerId);
    }

    @Override
    public Collection<Grave> getAllActiveGraves() {
        return graveManager.getActiveGraves();
    }

    @Override
    public Grave spawnGrave(Player player, GraveContext context) {
        // Spawns at the player's current location with an empty item list and 0 as the final
        // argument. The caller's context is used as given and does not pass through
        // ContextBuilder.
        return graveManager.createGrave(player, player.getLocation(), context, List.of(), 0);
    }

    @Override
    public boolean removeGrave(UUID graveId, boolean archive) {
        return graveManager.removeGrave(graveId, archive);
    }

    @Override
    public Optional<DeathRecord> getDeathRecord(UUID graveId) {
        // Yields an empty Optional when no grave has this id; otherwise the grave is turned into a
        // DeathRecord snapshot.
        return graveManager.getGrave(graveId).map(Grave::toDeathRecord);
    }

    @Override
    public void addContextProvider(GraveContextProvider provider) {
        contextBuilder.addProvider(provider);
    }
}
