/*
 * Stores the cemetery base location in the plugin config and works out grave slots from it.
 * setBase writes the base and saves the config at once. Every other method reads the base again,
 * so a base whose world is not loaded counts as unset.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.utils.LocationUtil;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class CemeteryManager {
    private final JavaPlugin plugin;

    public CemeteryManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void setBase(Location location) {
        plugin.getConfig().set("cemetery.base", LocationUtil.serialize(location));
        plugin.saveConfig();
    }

    public String describe() {
        Location base = getBase();
        return base == null ? "non definie" : LocationUtil.display(base);
    }

    public boolean shouldAutoRelocate() {
        return plugin.getConfig().getBoolean("cemetery.auto_relocate", false) && getBase() != null;
    }

    // Slots are laid out in rows of `columns`, `spacing` blocks apart, from the base
    public Location nextLocation(int index) {
        Location base = getBase();
        if (base == null) {
            return null;
        }
        int columns = plugin.getConfig().getInt("cemetery.columns", 10);
        int spacing = plugin.getConfig().getInt("cemetery.spacing", 3);
        // With 10 columns and spacing 3, index 23 gives x +9 (23 % 10 = 3, times 3) and z +6 (23 /
        // 10 = 2, times 3). getBase builds a new Location on each call, so add changing it in
        // place does not touch the config.
        return base.add((index % columns) * spacing, 0, (index / columns) * spacing);
    }

    private Location getBase() {
        return LocationUtil.deserialize(plugin.getConfig().getString("cemetery.base"));
    }
}
