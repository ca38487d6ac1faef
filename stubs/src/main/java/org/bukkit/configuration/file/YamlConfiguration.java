// Bukkit API stand-in (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Only ItemStack gets special handling here; Bukkit's version saves and restores any registered
 * ConfigurationSerializable and keeps an item's meta, while this stub writes only type and amount.
 */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            if (file.exists()) {
                configuration.loadFromString(Files.readString(file.toPath()));
            }
        } catch (IOException | InvalidConfigurationException exception) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, exception);
        }
        return configuration;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(convert(map, true));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml().load(contents);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException(exception.getMessage());
        }
        map.clear();
        // Content whose top level is not a map leaves the configuration empty here, whereas Bukkit
        // throws InvalidConfigurationException.
        if (loaded instanceof Map) {
            map.putAll((Map<String, Object>) convert(loaded, false));
        }
    }

    // ItemStacks are written as maps tagged "==: ItemStack" with their type and amount, and read back
    private static Object convert(Object value, boolean saving) {
        if (saving && value instanceof ItemStack item) {
            return Map.of("==", "ItemStack", "type", item.getType().name(), "amount", item.getAmount());
        }
        if (value instanceof Map<?, ?> values) {
            if (!saving && "ItemStack".equals(values.get("=="))) {
                return new ItemStack(Material.valueOf((String) values.get("type")), (Integer) values.get("amount"));
            }
            Map<String, Object> copy = new LinkedHashMap<>();
            values.forEach((key, entry) -> copy.put(String.valueOf(key), convert(entry, saving)));
            return copy;
        }
        if (value instanceof List<?> values) {
            return values.stream().map(entry -> convert(entry, saving)).toList();
        }
        return value;
    }
}
