/*
 * Declares the operations other plugins use to read active and historical graves, spawn or remove
 * a grave, fetch a grave's death record, and register extra context providers, looking graves up
 * by player or grave UUID.
 */
package fr.welsatec.epitaph.api;

import fr.welsatec.epitaph.api.models.DeathRecord;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveContext;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface EpitaphAPI {

    Optional<Grave> getActiveGrave(UUID playerId);

    List<Grave> getGraveHistory(UUID playerId);

    Collection<Grave> getAllActiveGraves();

    Grave spawnGrave(Player player, GraveContext context);

    boolean removeGrave(UUID graveId, boolean archive);

    Optional<DeathRecord> getDeathRecord(UUID graveId);

    void addContextProvider(GraveContextProvider provider);
}
