/*
 * Mutable model of one grave. Identity and owner are fixed at construction, while placement,
 * timestamps, state, death details, stored items and flags are set afterwards. Location accessors
 * clone, item storage clones each stack, and null inputs fall back to defaults, so the live
 * stored-item list is the only internal state callers can alias. isActive combines the archive
 * flag with the state, and toDeathRecord builds the read-only record the API exposes.
 */
package fr.welsatec.epitaph.api.models;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Grave {

    private final UUID id;
    private final UUID ownerId;
    private final String ownerName;
    /**
     * The three locations may be null. Each accessor clones on the way in and out because Bukkit
     * Location objects are mutable.
     */
    private Location location;
    private Location signLocation;
    private Location chestLocation;
    private UUID armorStandId;
    private Instant createdAt;
    private Instant chestExpiresAt;
    /**
     * A new grave starts FRESH, with the cause "Inconnue" and empty last words.
     */
    private GraveState state = GraveState.FRESH;
    private String deathCause = "Inconnue";
    private String lastWords = "";
    private final List<String> contextLines = new ArrayList<>();
    private final List<ItemStack> storedItems = new ArrayList<>();
    private int xpBottles;
    private boolean archived;
    private boolean judicial;
    private boolean permanent;
    private boolean chestExpired;

    public Grave(UUID id, UUID ownerId, String ownerName) {
        this.id = id;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        // createdAt defaults to the moment of construction; setCreatedAt can replace it later.
        this.createdAt = Instant.now();
    }

    public UUID getId() {
        return id;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    public void setLocation(Location location) {
        this.location = location == null ? null : location.clone();
    }

    public Location getSignLocation() {
        return signLocation == null ? null : signLocation.clone();
    }

    public void setSignLocation(Location signLocation) {
        this.signLocation = signLocation == null ? null : signLocation.clone();
    }

    public Location getChestLocation() {
        return chestLocation == null ? null : chestLocation.clone();
    }

    public void setChestLocation(Location chestLocation) {
        this.chestLocation = chestLocation == null ? null : chestLocation.clone();
    }

    public UUID getArmorStandId() {
        return armorStandId;
    }

    public void setArmorStandId(UUID armorStandId) {
        this.armorStandId = armorStandId;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    public Instant getChestExpiresAt() {
        return chestExpiresAt;
    }

    public void setChestExpiresAt(Instant chestExpiresAt) {
        this.chestExpiresAt = chestExpiresAt;
    }

    public GraveState getState() {
        return state;
    }

    public void setState(GraveState state) {
        this.state = state;
    }

    public String getDeathCause() {
        return deathCause;
    }

    public void setDeathCause(String deathCause) {
        // Null becomes "Inconnue". Unlike GraveContext, a blank string is stored as given.
        this.deathCause = deathCause == null ? "Inconnue" : deathCause;
    }

    public String getLastWords() {
        return lastWords;
    }

    public void setLastWords(String lastWords) {
        this.lastWords = lastWords == null ? "" : lastWords;
    }

    public List<String> getContextLines() {
        // Read-only view that still reflects later setContextLines calls.
        return Collections.unmodifiableList(contextLines);
    }

    public void setContextLines(List<String> lines) {
        contextLines.clear();
        if (lines != null) {
            contextLines.addAll(lines);
        }
    }

    /**
     * Returns the live list, so callers can add or remove items directly, unlike the context-line
     * getter.
     */
    public List<ItemStack> getStoredItems() {
        return storedItems;
    }

    /**
     * Replaces the contents with a clone of each non-null stack, and a null list just empties it.
     * For example, [sword, null, apple] keeps two clones.
     */
    public void setStoredItems(List<ItemStack> items) {
        storedItems.clear();
        if (items != null) {
            for (ItemStack item : items) {
                if (item != null) {
                    storedItems.add(item.clone());
                }
            }
        }
    }

    public int getXpBottles() {
        return xpBottles;
    }

    public void setXpBottles(int xpBottles) {
        // Negative counts clamp to zero: -3 is stored as 0, while 5 stays 5.
        this.xpBottles = Math.max(0, xpBottles);
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isJudicial() {
        return judicial;
    }

    public void setJudicial(boolean judicial) {
        this.judicial = judicial;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public boolean isChestExpired() {
        return chestExpired;
    }

    public void setChestExpired(boolean chestExpired) {
        this.chestExpired = chestExpired;
    }

    /**
     * A grave is active while it is neither archived nor GONE, so ANCIENT and RUIN graves still
     * count as active.
     */
    public boolean isActive() {
        return !archived && state != GraveState.GONE;
    }

    public DeathRecord toDeathRecord() {
        // Passes the raw location and list. DeathRecord copies the list, so the record does not
        // follow later changes to contextLines.
        return new DeathRecord(
                id,
                ownerId,
                ownerName,
                createdAt,
                location,
                deathCause,
                lastWords,
                state,
                contextLines);
    }
}
