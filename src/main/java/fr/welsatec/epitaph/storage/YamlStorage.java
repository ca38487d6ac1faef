/*
 * Stores graves in graves.yml in the plugin data folder, with one top-level section per grave id.
 * Saving builds a fresh configuration from the given graves and overwrites the file, so any grave
 * left out of the collection is dropped. Loading reads every top-level key back. write and read
 * must stay in step, with each key read back under the same name it was written with.
 */
package fr.welsatec.epitaph.storage;

import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveState;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class YamlStorage implements StorageProvider {

    private final JavaPlugin plugin;
    private final File file;

    public YamlStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "graves.yml");
    }

    @Override
    public List<Grave> loadGraves() {
        // A missing file gives an empty configuration, and so no graves.
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        List<Grave> graves = new ArrayList<>();
        for (String id : configuration.getKeys(false)) {
            // A top-level key that is not a UUID, or a grave with no owner_id, makes read throw,
            // and that stops the whole load.
            graves.add(read(id, configuration.getConfigurationSection(id)));
        }
        return graves;
    }

    @Override
    public void saveGraves(Collection<Grave> graves) {
        YamlConfiguration configuration = new YamlConfiguration();
        for (Grave grave : graves) {
            write(configuration.createSection(grave.getId().toString()), grave);
        }
        try {
            configuration.save(file);
        } catch (IOException exception) {
            // A failed write is only logged, and callers are not told.
            plugin.getLogger().log(Level.SEVERE, "Could not save graves.yml", exception);
        }
    }

    // The one mapping of a grave, also used by SqliteStorage for its rows
    static void write(ConfigurationSection section, Grave grave) {
        section.set("owner_id", grave.getOwnerId().toString());
        section.set("owner_name", grave.getOwnerName());
        section.set("location", LocationUtil.serialize(grave.getLocation()));
        // serialize gives null for a missing or world-less location, and setting null leaves the
        // key out, so read finds it absent and restores null.
        section.set("sign_location", LocationUtil.serialize(grave.getSignLocation()));
        section.set("chest_location", LocationUtil.serialize(grave.getChestLocation()));
        section.set("armor_stand", grave.getArmorStandId() == null ? null : grave.getArmorStandId().toString());
        // Instants are stored as ISO-8601 text, which Instant.parse reads back.
        section.set("created_at", grave.getCreatedAt().toString());
        section.set("chest_expires_at", grave.getChestExpiresAt() == null ? null : grave.getChestExpiresAt().toString());
        // The enum constant's name is stored, so renaming a GraveState constant makes graves saved
        // under the old name fail in valueOf.
        section.set("state", grave.getState().name());
        section.set("cause", grave.getDeathCause());
        section.set("last_words", grave.getLastWords());
        section.set("context", grave.getContextLines());
        // Items are stored as serialized ItemStacks and come back as ItemStack objects.
        section.set("items", grave.getStoredItems());
        section.set("xp_bottles", grave.getXpBottles());
        section.set("archived", grave.isArchived());
        section.set("judicial", grave.isJudicial());
        section.set("permanent", grave.isPermanent());
        section.set("chest_expired", grave.isChestExpired());
    }

    static Grave read(String id, ConfigurationSection section) {
        Grave grave = new Grave(UUID.fromString(id), UUID.fromString(section.getString("owner_id")), section.getString("owner_name"));
        grave.setLocation(LocationUtil.deserialize(section.getString("location")));
        grave.setSignLocation(LocationUtil.deserialize(section.getString("sign_location")));
        grave.setChestLocation(LocationUtil.deserialize(section.getString("chest_location")));
        String armorStand = section.getString("armor_stand");
        grave.setArmorStandId(armorStand == null ? null : UUID.fromString(armorStand));
        grave.setCreatedAt(Instant.parse(section.getString("created_at")));
        String chestExpiresAt = section.getString("chest_expires_at");
        grave.setChestExpiresAt(chestExpiresAt == null ? null : Instant.parse(chestExpiresAt));
        // A missing state defaults to FRESH, and an unknown state name throws.
        grave.setState(GraveState.valueOf(section.getString("state", "FRESH")));
        grave.setDeathCause(section.getString("cause"));
        grave.setLastWords(section.getString("last_words"));
        grave.setContextLines(section.getStringList("context"));
        List<ItemStack> items = new ArrayList<>();
        // Entries that are not ItemStacks are skipped, so an item that fails to load is gone from
        // the grave after the next save.
        for (Object item : section.getList("items", List.of())) {
            if (item instanceof ItemStack stack) {
                items.add(stack);
            }
        }
        grave.setStoredItems(items);
        // Missing numbers and flags default to zero or false, so sections without these keys still
        // load.
        grave.setXpBottles(section.getInt("xp_bottles", 0));
        grave.setArchived(section.getBoolean("archived", false));
        grave.setJudicial(section.getBoolean("judicial", false));
        grave.setPermanent(section.getBoolean("permanent", false));
        grave.setChestExpired(section.getBoolean("chest_expired", false));
        return grave;
    }
}
