/*
 * Turns Bukkit locations into text in three ways: display for players, blockKey for comparing
 * block positions, and serialize with deserialize for storage. Each one treats a null location, or
 * one without a world, as missing.
 */
package fr.welsatec.epitaph.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public final class LocationUtil {

    private LocationUtil() {
    }

    public static String display(Location location) {
        if (location == null || location.getWorld() == null) {
            return "inconnu";
        }
        return location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
    }

    public static String blockKey(Location location) {
        if (location == null || location.getWorld() == null) {
            return "";
        }
        // Block coordinates drop the fraction, so x 10.2 and x 10.9 give the same key. The world
        // name keeps equal coordinates in two worlds apart.
        return location.getWorld().getName() + ":" + location.getBlockX() + ":" + location.getBlockY() + ":" + location.getBlockZ();
    }

    // "world;x;y;z", read back by deserialize
    public static String serialize(Location location) {
        if (location == null || location.getWorld() == null) {
            return null;
        }
        // Keeps the exact doubles, unlike blockKey, so a fractional position survives the round
        // trip.
        return location.getWorld().getName() + ";" + location.getX() + ";" + location.getY() + ";" + location.getZ();
    }

    public static Location deserialize(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String[] parts = text.split(";");
        World world = Bukkit.getWorld(parts[0]);
        // A world that is not loaded gives null, the same as no location.
        if (world == null) {
            return null;
        }
        return new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }
}
