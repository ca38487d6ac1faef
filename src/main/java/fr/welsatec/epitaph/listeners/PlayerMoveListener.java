/*
 * Tells a player who moves into a block belonging to an active grave whose grave it is. It sends
 * the grave-nearby message with the owner's name in place of {player}.
 */
package fr.welsatec.epitaph.listeners;

import fr.welsatec.epitaph.EpitaphPlugin;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener {

    private final EpitaphPlugin plugin;

    public PlayerMoveListener(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    // Only a move into another block counts, so a player is told once per block entered
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (LocationUtil.blockKey(event.getFrom()).equals(LocationUtil.blockKey(event.getTo()))) {
            return;
        }
        // Graves that getGraveAt finds but that are not active are filtered out, so walking onto
        // them sends nothing.
        plugin.graveManager().getGraveAt(event.getTo()).filter(Grave::isActive).ifPresent(grave ->
                plugin.messages().send(event.getPlayer(), "grave-nearby", Map.of("player", grave.getOwnerName())));
    }
}
