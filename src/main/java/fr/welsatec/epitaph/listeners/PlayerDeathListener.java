/*
 * Builds a grave from a player's death. The context, the first drops up to a chest's worth and the
 * experience as bottles go to createGrave. Only if a grave comes back are those drops and that
 * experience taken off the event and the owner told where the grave is.
 */
package fr.welsatec.epitaph.listeners;

import fr.welsatec.epitaph.EpitaphPlugin;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveContext;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathListener implements Listener {

    // A bottle o' enchanting gives 7 experience points on average
    private static final int POINTS_PER_BOTTLE = 7;
    // A grave chest is a single chest: what it cannot hold drops on the ground
    private static final int CHEST_SLOTS = 27;
    private final EpitaphPlugin plugin;

    public PlayerDeathListener(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        GraveContext context = plugin.contextBuilder().build(player, event.getDeathMessage());
        boolean chest = plugin.getConfig().getBoolean("epitaph.chest_enabled", true);
        // Integer division, so 34 points make 4 bottles and 35 make 5.
        int xpBottles = chest ? event.getDroppedExp() / POINTS_PER_BOTTLE : 0;
        // One slot is kept for the bottles: 36 stacks with bottles send 26 to the grave, and 10
        // stay dropped.
        int slots = Math.min(event.getDrops().size(), CHEST_SLOTS - (xpBottles > 0 ? 1 : 0));
        List<ItemStack> items = chest ? new ArrayList<>(event.getDrops().subList(0, slots)) : List.of();
        Grave grave = plugin.graveManager().createGrave(player, player.getLocation(), context, items, xpBottles);
        if (grave == null) {
            return;
        }
        if (chest) {
            // Removes the same first stacks from the live drop list; items is a copy, so the grave
            // still holds them.
            event.getDrops().subList(0, items.size()).clear();
            event.setDroppedExp(0);
        }
        plugin.messages().send(player, "grave-created", Map.of("location", LocationUtil.display(grave.getLocation())));
    }
}
