/*
 * Keeps an insertion-ordered, in-memory registry of graves keyed by id, filled from the storage
 * provider by load and written back whole by save. createGrave picks a spot (a cemetery slot or a
 * safe block near the death), lets listeners cancel or move it through a spawn event, then fills
 * and builds the grave. Chest contents live in the world block, so syncChest copies them into the
 * grave before removal or retrieval. createGrave, removeGrave, restoreGrave, retrieve and
 * expireChest each save right after changing state; syncChest does not.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.api.events.GraveSpawnedEvent;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveContext;
import fr.welsatec.epitaph.api.models.GraveState;
import fr.welsatec.epitaph.storage.StorageProvider;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GraveManager {
    private final JavaPlugin plugin;
    private final StorageProvider storage;
    private final GraveBuilder graveBuilder;
    private final CemeteryManager cemeteryManager;
    /**
     * Insertion order matters: findByIdPrefixOrOwner returns the first match in this order, which
     * is load order and then creation order.
     */
    private final Map<UUID, Grave> gravesById = new LinkedHashMap<>();

    public GraveManager(JavaPlugin plugin, StorageProvider storage, GraveBuilder graveBuilder, CemeteryManager cemeteryManager) {
        this.plugin = plugin;
        this.storage = storage;
        this.graveBuilder = graveBuilder;
        this.cemeteryManager = cemeteryManager;
    }

    public void load() {
        // Cleared first so a repeated load replaces the map instead of merging into it.
        gravesById.clear();
        for (Grave grave : storage.loadGraves()) {
            gravesById.put(grave.getId(), grave);
        }
        plugin.getLogger().info("Loaded " + gravesById.size() + " graves.");
    }

    public void save() {
        storage.saveGraves(gravesById.values());
    }

    public Grave createGrave(Player player, Location source, GraveContext context, List<ItemStack> items, int xpBottles) {
        // The slot index is the count of all held graves, archived ones included; with 3 graves in
        // the map the next slot asked for is nextLocation(3).
        Location target = cemeteryManager.shouldAutoRelocate()
                ? cemeteryManager.nextLocation(gravesById.size())
                : graveBuilder.findSafeLocation(source);
        // A null cemetery slot falls back to a safe spot near the death location.
        if (target == null) {
            target = graveBuilder.findSafeLocation(source);
        }
        GraveSpawnedEvent event = new GraveSpawnedEvent(player, context, target);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        Grave grave = new Grave(UUID.randomUUID(), player.getUniqueId(), player.getName());
        // Listeners may change the event location, so the safe-spot search runs again on the
        // event's location rather than reusing target.
        grave.setLocation(graveBuilder.findSafeLocation(event.getLocation()));
        grave.setDeathCause(context.getDeathCause());
        grave.setLastWords(context.getLastWords());
        grave.setContextLines(context.getContextLines());
        grave.setJudicial(context.isJudicialExecution());
        grave.setPermanent(context.isPermanent());
        grave.setStoredItems(items);
        grave.setXpBottles(xpBottles);
        // With the default 48 hours, a grave made now gets a chest expiry two days ahead; with
        // chests disabled no expiry is set.
        if (plugin.getConfig().getBoolean("epitaph.chest_enabled", true)) {
            long hours = plugin.getConfig().getLong("epitaph.chest_expiry_hours", 48);
            grave.setChestExpiresAt(Instant.now().plus(hours, ChronoUnit.HOURS));
        }
        graveBuilder.build(grave);
        gravesById.put(grave.getId(), grave);
        save();
        return grave;
    }

    public Optional<Grave> getGrave(UUID id) {
        return Optional.ofNullable(gravesById.get(id));
    }

    public Optional<Grave> getGraveAt(Location location) {
        String key = LocationUtil.blockKey(location);
        // A blank key is treated as no usable location and matches nothing.
        if (key.isBlank()) {
            return Optional.empty();
        }
        // A grave matches if the block is its body, its sign or its chest; the first match in map
        // order wins.
        return gravesById.values().stream()
                .filter(grave -> key.equals(LocationUtil.blockKey(grave.getLocation()))
                        || key.equals(LocationUtil.blockKey(grave.getSignLocation()))
                        || key.equals(LocationUtil.blockKey(grave.getChestLocation())))
                .findFirst();
    }

    /**
     * When an owner has several active graves, the one with the latest creation time is returned.
     */
    public Optional<Grave> getActiveGrave(UUID ownerId) {
        return gravesById.values().stream()
                .filter(Grave::isActive)
                .filter(grave -> grave.getOwnerId().equals(ownerId))
                .max(Comparator.comparing(Grave::getCreatedAt));
    }

    public Collection<Grave> getActiveGraves() {
        return gravesById.values().stream().filter(Grave::isActive).toList();
    }

    /**
     * Newest first, and unlike getActiveGrave it keeps inactive and archived graves.
     */
    public List<Grave> getHistory(UUID ownerId) {
        return gravesById.values().stream()
                .filter(grave -> grave.getOwnerId().equals(ownerId))
                .sorted(Comparator.comparing(Grave::getCreatedAt).reversed())
                .toList();
    }

    public List<Grave> getAllHistory() {
        return gravesById.values().stream()
                .sorted(Comparator.comparing(Grave::getCreatedAt).reversed())
                .toList();
    }

    public Optional<Grave> findByIdPrefixOrOwner(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        // The id prefix test ignores case on the UUID text; the owner name must match fully, also
        // ignoring case.
        String needle = value.toLowerCase();
        for (Grave grave : gravesById.values()) {
            if (grave.getId().toString().toLowerCase().startsWith(needle)
                    || grave.getOwnerName().equalsIgnoreCase(value)) {
                return Optional.of(grave);
            }
        }
        // Parsing the whole value as a UUID is the last resort; text that is not a UUID throws and
        // yields empty.
        try {
            return getGrave(UUID.fromString(value));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    public boolean removeGrave(UUID id, boolean keepHistory) {
        Grave grave = gravesById.get(id);
        if (grave == null) {
            return false;
        }
        // Sync runs before teardown so items still in the chest are captured before its block is
        // removed.
        syncChest(grave);
        graveBuilder.teardown(grave);
        // The grave is archived either way; without keepHistory it is also marked GONE.
        grave.setArchived(true);
        if (!keepHistory) {
            grave.setState(GraveState.GONE);
        }
        save();
        return true;
    }

    public boolean restoreGrave(UUID id) {
        Grave grave = gravesById.get(id);
        if (grave == null || grave.getLocation() == null) {
            return false;
        }
        grave.setArchived(false);
        // Only GONE graves are downgraded to RUIN on restore; any other state is kept. A grave
        // with no location cannot be rebuilt and returns false.
        if (grave.getState() == GraveState.GONE) {
            grave.setState(GraveState.RUIN);
        }
        graveBuilder.build(grave);
        save();
        return true;
    }

    public boolean retrieve(Grave grave, Player player) {
        if (grave == null || grave.isChestExpired()) {
            return false;
        }
        // When a chest block is found, sync replaces the stored items and zeroes the bottle count,
        // so bottles are only added below when no chest was synced.
        syncChest(grave);
        List<ItemStack> all = new ArrayList<>(grave.getStoredItems());
        if (grave.getXpBottles() > 0) {
            all.add(new ItemStack(Material.EXPERIENCE_BOTTLE, grave.getXpBottles()));
        }
        List<ItemStack> leftovers = new ArrayList<>();
        for (ItemStack item : all) {
            // addItem returns what did not fit; those stacks are gathered and dropped at the
            // player's feet. Clones keep the grave's own stacks untouched.
            leftovers.addAll(player.getInventory().addItem(item.clone()).values());
        }
        for (ItemStack leftover : leftovers) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
        // Contents are cleared only after every stack was either given or dropped.
        grave.setStoredItems(List.of());
        grave.setXpBottles(0);
        graveBuilder.removeChest(grave);
        save();
        return true;
    }

    public void syncChest(Grave grave) {
        if (grave == null || grave.getChestLocation() == null || grave.getChestLocation().getWorld() == null) {
            return;
        }
        // If the block is no longer a chest, the stored items stay as they were.
        if (grave.getChestLocation().getBlock().getState() instanceof Chest chest) {
            List<ItemStack> items = new ArrayList<>();
            for (ItemStack item : chest.getBlockInventory().getContents()) {
                // Empty slots come back as null or AIR and are skipped.
                if (item != null && item.getType() != Material.AIR) {
                    items.add(item.clone());
                }
            }
            grave.setStoredItems(items);
            grave.setXpBottles(0);
        }
    }

    public void expireChest(Grave grave) {
        // Already expired chests return early, so repeated calls do not save again.
        if (grave == null || grave.isChestExpired()) {
            return;
        }
        grave.setStoredItems(List.of());
        grave.setXpBottles(0);
        grave.setChestExpired(true);
        graveBuilder.removeChest(grave);
        save();
    }

    public GraveBuilder getGraveBuilder() {
        return graveBuilder;
    }
}
