// Bukkit API stand-in (see README).
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Values under dotted paths in nested maps
public class ConfigurationSection {
    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    public Object get(String path) {
        Object current = map;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> values)) {
                return null;
            }
            current = values.get(key);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> current = map;
        for (int index = 0; index < keys.length - 1; index++) {
            current = (Map<String, Object>) current.computeIfAbsent(keys[index], key -> new LinkedHashMap<>());
        }
        if (value == null) {
            current.remove(keys[keys.length - 1]);
        } else {
            current.put(keys[keys.length - 1], value);
        }
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public List<?> getList(String path, List<?> def) {
        return get(path) instanceof List<?> value ? value : def;
    }

    public List<String> getStringList(String path) {
        return getList(path, List.of()).stream().map(String::valueOf).toList();
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> value ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    public ConfigurationSection createSection(String path) {
        Map<String, Object> section = new LinkedHashMap<>();
        set(path, section);
        return new ConfigurationSection(section);
    }

    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored and only top-level keys come back, whereas Bukkit with deep set
        // to true also lists nested paths.
        return new LinkedHashSet<>(map.keySet());
    }
}
