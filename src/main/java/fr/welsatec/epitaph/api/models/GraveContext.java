/*
 * Mutable set of details gathered for a grave: death cause, last words, the judicial and permanent
 * flags, and context lines. The setters filter their input, so a blank cause or a blank line never
 * replaces a useful value.
 */
package fr.welsatec.epitaph.api.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraveContext {

    private String deathCause = "Inconnue";
    private String lastWords = "";
    private boolean judicialExecution;
    private boolean permanent;
    private final List<String> contextLines = new ArrayList<>();

    public String getDeathCause() {
        return deathCause;
    }

    public void setDeathCause(String deathCause) {
        // Null or blank input is ignored and the previous cause is kept, so setDeathCause("  ")
        // leaves "Inconnue" in place.
        if (deathCause != null && !deathCause.isBlank()) {
            this.deathCause = deathCause;
        }
    }

    public String getLastWords() {
        return lastWords;
    }

    public void setLastWords(String lastWords) {
        this.lastWords = lastWords == null ? "" : lastWords;
    }

    public boolean isJudicialExecution() {
        return judicialExecution;
    }

    public void setJudicialExecution(boolean judicialExecution) {
        // Passing false leaves permanent unchanged, so a context that was once judicial stays
        // permanent until setPermanent(false) is called.
        this.judicialExecution = judicialExecution;
        // A judicial execution always leaves a permanent grave.
        if (judicialExecution) {
            this.permanent = true;
        }
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public void addContextLine(String line) {
        // Blank lines are ignored and at most 12 lines are kept.
        if (line == null || line.isBlank() || contextLines.size() >= 12) {
            return;
        }
        contextLines.add(line);
    }

    /**
     * Read-only view; new lines can only be added through addContextLine and its filters.
     */
    public List<String> getContextLines() {
        return Collections.unmodifiableList(contextLines);
    }
}
