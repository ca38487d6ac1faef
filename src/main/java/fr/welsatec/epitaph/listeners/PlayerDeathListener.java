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
    private final EpitaphPlugin plugin;

    public PlayerDeathListener(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        GraveContext context = plugin.contextBuilder().build(player, event.getDeathMessage());
        boolean chest = plugin.getConfig().getBoolean("epitaph.chest_enabled", true);
        List<ItemStack> items = chest ? new ArrayList<>(event.getDrops()) : List.of();
        int xpBottles = chest ? event.getDroppedExp() / POINTS_PER_BOTTLE : 0;
        Grave grave = plugin.graveManager().createGrave(player, player.getLocation(), context, items, xpBottles);
        if (grave == null) {
            return;
        }
        if (chest) {
            event.getDrops().clear();
            event.setDroppedExp(0);
        }
        plugin.messages().send(player, "grave-created", Map.of("location", LocationUtil.display(grave.getLocation())));
    }
}
