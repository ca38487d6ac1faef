/*
 * Handles right-clicks on blocks that belong to a grave. A click on any grave block other than the
 * chest sends the player the epitaph lines. A click on the chest needs ownership or the
 * epitaph.open.others permission. After that, a GraveOpenedEvent is fired, and if any listener
 * cancels it the click is cancelled too. Clicks on blocks with no grave are left untouched.
 */
package fr.welsatec.epitaph.listeners;

import fr.welsatec.epitaph.EpitaphPlugin;
import fr.welsatec.epitaph.api.events.GraveOpenedEvent;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.managers.BookManager;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteractListener implements Listener {

    private final EpitaphPlugin plugin;

    public PlayerInteractListener(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        // For RIGHT_CLICK_BLOCK, which the check above requires, Bukkit always supplies a clicked
        // block.
        Location clicked = event.getClickedBlock().getLocation();
        Optional<Grave> found = plugin.graveManager().getGraveAt(clicked);
        if (found.isEmpty()) {
            return;
        }
        Grave grave = found.get();
        Player player = event.getPlayer();
        if (!LocationUtil.blockKey(clicked).equals(LocationUtil.blockKey(grave.getChestLocation()))) {
            BookManager.epitaph(grave).forEach(player::sendMessage);
            return;
        }
        if (!grave.getOwnerId().equals(player.getUniqueId()) && !player.hasPermission("epitaph.open.others")) {
            plugin.messages().send(player, "grave-open-denied");
            // Cancelling the click stops the chest from opening for the denied player.
            event.setCancelled(true);
            return;
        }
        GraveOpenedEvent opened = new GraveOpenedEvent(player, grave);
        Bukkit.getPluginManager().callEvent(opened);
        if (opened.isCancelled()) {
            event.setCancelled(true);
        }
    }
}
