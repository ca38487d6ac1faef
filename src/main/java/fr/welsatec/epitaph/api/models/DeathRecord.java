/*
 * Read-only snapshot of a grave's death details, handed out through the API. The fields are final,
 * the context lines are copied into an unmodifiable list, and the location getter returns a clone,
 * so callers cannot move the stored position.
 */
package fr.welsatec.epitaph.api.models;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

public class DeathRecord {

    private final UUID graveId;
    private final UUID playerId;
    private final String playerName;
    private final Instant diedAt;
    private final Location location;
    private final String deathCause;
    private final String lastWords;
    private final GraveState state;
    private final List<String> contextLines;

    public DeathRecord(
            UUID graveId,
            UUID playerId,
            String playerName,
            Instant diedAt,
            Location location,
            String deathCause,
            String lastWords,
            GraveState state,
            List<String> contextLines) {
        this.graveId = graveId;
        this.playerId = playerId;
        this.playerName = playerName;
        this.diedAt = diedAt;
        this.location = location;
        this.deathCause = deathCause;
        this.lastWords = lastWords;
        this.state = state;
        // List.copyOf throws NullPointerException for a null list or a null element and returns an
        // unmodifiable copy, so later changes to the source list do not show up here.
        this.contextLines = List.copyOf(contextLines);
    }

    public UUID getGraveId() {
        return graveId;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public Instant getDiedAt() {
        return diedAt;
    }

    /**
     * The location is kept as passed in; only reads are defensive copies.
     */
    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    public String getDeathCause() {
        return deathCause;
    }

    public String getLastWords() {
        return lastWords;
    }

    public GraveState getState() {
        return state;
    }

    public List<String> getContextLines() {
        return contextLines;
    }
}
