// Bukkit API stand-in (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Has no load(File) or load(Reader), only loadFromString, unlike Bukkit's FileConfiguration.
 */
public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
