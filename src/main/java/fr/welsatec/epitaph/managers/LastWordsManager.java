/*
 * Remembers each player's latest non-blank chat message with its time, and hands it back only
 * while it is still recent enough by the configured window.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.api.models.LastWords;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public class LastWordsManager {
    private final JavaPlugin plugin;
    /**
     * One entry per player; a newer message overwrites the older one, and stale entries are never
     * removed.
     */
    private final Map<UUID, LastWords> lastMessages = new ConcurrentHashMap<>();

    public LastWordsManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void record(UUID playerId, String message) {
        if (!plugin.getConfig().getBoolean("epitaph.last_words_enabled", true)) {
            return;
        }
        if (message == null || message.isBlank()) {
            return;
        }
        lastMessages.put(playerId, new LastWords(message, Instant.now()));
    }

    public Optional<LastWords> getRecent(UUID playerId) {
        LastWords words = lastMessages.get(playerId);
        if (words == null) {
            return Optional.empty();
        }
        long window = plugin.getConfig().getLong("epitaph.last_words_window_seconds", 60);
        // The window is inclusive: with the default 60, a message spoken 60 s ago is returned and
        // one from 61 s ago is not.
        if (Duration.between(words.getSpokenAt(), Instant.now()).getSeconds() <= window) {
            return Optional.of(words);
        }
        return Optional.empty();
    }
}
