/*
 * Immutable pair of a message and the instant it was spoken. Both values are stored exactly as
 * passed, including null.
 */
package fr.welsatec.epitaph.api.models;

import java.time.Instant;

public class LastWords {

    private final String message;
    private final Instant spokenAt;

    public LastWords(String message, Instant spokenAt) {
        this.message = message;
        this.spokenAt = spokenAt;
    }

    public String getMessage() {
        return message;
    }

    public Instant getSpokenAt() {
        return spokenAt;
    }
}
