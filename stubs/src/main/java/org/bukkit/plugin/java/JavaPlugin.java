// Bukkit API stand-in (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    public void init(String name, File dataFolder, Collection<String> commandNames) {
        this.name = name;
        this.dataFolder = dataFolder;
        commandNames.forEach(command -> commands.put(command, new PluginCommand()));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults are attached from the jar's own config.yml.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException exception) {
            getLogger().log(Level.SEVERE, "Could not save config.yml", exception);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    // Copies a resource of the plug-in's jar into its data folder
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        // Returns silently, whereas Bukkit logs a warning that the file already exists.
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/" + resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), in.readAllBytes());
        } catch (IOException exception) {
            getLogger().log(Level.SEVERE, "Could not save " + resourcePath, exception);
        }
    }
}
