// Bukkit API stand-in (see README).
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final File pluginsFolder;

    public PluginManager(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    // Loads and enables every plug-in whose plugin.yml is on the class path
    @SuppressWarnings("unchecked")
    public void loadPlugins() throws IOException, ReflectiveOperationException {
        // Reads plugin.yml files from the class path instead of jars in the plugins folder, and
        // enables each plug-in as soon as it loads, without Bukkit's dependency ordering.
        Enumeration<URL> files = getClass().getClassLoader().getResources("plugin.yml");
        while (files.hasMoreElements()) {
            Map<String, Object> description;
            try (InputStream in = files.nextElement().openStream()) {
                description = new Yaml().load(in);
            }
            Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
            permissions.forEach((name, permission) -> {
                // Only a boolean true default counts; string defaults such as op are not recorded.
                if (Boolean.TRUE.equals(permission.get("default"))) {
                    defaultPermissions.add(name);
                }
            });
            Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
            Object main = Class.forName((String) description.get("main")).getConstructor().newInstance();
            load((JavaPlugin) main, (String) description.get("name"), commands.keySet());
        }
    }

    public void load(JavaPlugin plugin, String name, Collection<String> commands) {
        plugin.init(name, new File(pluginsFolder, name), commands);
        plugins.put(name, plugin);
        plugin.setEnabled(true);
    }

    public void disablePlugins() {
        for (Plugin plugin : getPlugins()) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isDefaultPermission(String name) {
        return defaultPermissions.contains(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order, ignoring priority and ignoreCancelled, unlike
        // Bukkit.
        for (Map.Entry<Listener, Method> handler : List.copyOf(handlers)) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException exception) {
                    new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), exception).printStackTrace();
                }
            }
        }
    }
}
