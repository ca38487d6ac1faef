/*
 * When an inventory closes on the chest block of a grave, it calls the grave manager's syncChest
 * for that grave and then saves all graves. getGraveAt can also return a grave for its other
 * blocks, so the filter keeps only closes whose block key equals the chest's key.
 */
package fr.welsatec.epitaph.listeners;

import fr.welsatec.epitaph.EpitaphPlugin;
import fr.welsatec.epitaph.utils.LocationUtil;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryCloseListener implements Listener {

    private final EpitaphPlugin plugin;

    public InventoryCloseListener(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Location location = event.getInventory().getLocation();
        plugin.graveManager().getGraveAt(location)
                .filter(grave -> LocationUtil.blockKey(location).equals(LocationUtil.blockKey(grave.getChestLocation())))
                .ifPresent(grave -> {
                    plugin.graveManager().syncChest(grave);
                    plugin.graveManager().save();
                });
    }
}
