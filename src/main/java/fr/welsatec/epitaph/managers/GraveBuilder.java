/*
 * Places a grave's blocks in the world, removes them, and records their positions on the Grave.
 * build puts the headstone at the grave's location, a sign one block east, a chest one block west
 * when there is loot, and an invisible named armor stand above. updateForState swaps the headstone
 * material when the state changes, and teardown clears everything. teardown and removeChest work
 * from the sign, chest and stand positions that build stores on the grave.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveState;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GraveBuilder {
    /**
     * Date only, in the server's default time zone. BookManager uses the same formatter, so the
     * sign and the book show the same day.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneId.systemDefault());
    private final JavaPlugin plugin;

    public GraveBuilder(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // The source block when it is air on solid ground, else the block above the top of its column
    public Location findSafeLocation(Location source) {
        Block block = source.getBlock();
        // If the source is air with stone below, the grave stays there. If the source is inside a
        // wall or in mid-air, the grave moves to just above the highest block in that column.
        if (block.getType() == Material.AIR && block.getLocation().add(0, -1, 0).getBlock().getType().isSolid()) {
            return block.getLocation();
        }
        return source.getWorld().getHighestBlockAt(source.getBlockX(), source.getBlockZ()).getLocation().add(0, 1, 0);
    }

    // Headstone at the grave's location, sign on one side, chest on the other, armor stand above
    public void build(Grave grave) {
        Location location = grave.getLocation();
        location.getBlock().setType(headstone(grave.getState()));
        Block signBlock = location.clone().add(1, 0, 0).getBlock();
        signBlock.setType(Material.OAK_SIGN);
        if (signBlock.getState() instanceof Sign sign) {
            sign.setLine(0, grave.getOwnerName());
            sign.setLine(1, DATE.format(grave.getCreatedAt()));
            sign.setLine(2, grave.getDeathCause());
            sign.update();
        }
        grave.setSignLocation(signBlock.getLocation());
        // A chest is built only while its contents have not expired and there is something to put
        // in it, either items or XP bottles.
        if (!grave.isChestExpired() && (!grave.getStoredItems().isEmpty() || grave.getXpBottles() > 0)) {
            Block chestBlock = location.clone().add(-1, 0, 0).getBlock();
            chestBlock.setType(Material.CHEST);
            if (chestBlock.getState() instanceof Chest chest) {
                Inventory inventory = chest.getBlockInventory();
                // Cleared first so that running build again on the same grave does not put its
                // items in twice.
                inventory.clear();
                grave.getStoredItems().forEach(item -> inventory.addItem(item.clone()));
                if (grave.getXpBottles() > 0) {
                    // All the XP goes in as one request for that many bottles, and addItem leaves
                    // out whatever does not fit in the chest.
                    inventory.addItem(new ItemStack(Material.EXPERIENCE_BOTTLE, grave.getXpBottles()));
                }
            }
            grave.setChestLocation(chestBlock.getLocation());
        }
        // Any earlier stand is removed first, so a rebuild leaves exactly one stand.
        removeArmorStand(grave);
        ArmorStand stand = location.getWorld().spawn(location.clone().add(0.5, 1, 0.5), ArmorStand.class);
        stand.setVisible(false);
        stand.setCustomName("Ci-git " + grave.getOwnerName());
        stand.setCustomNameVisible(true);
        grave.setArmorStandId(stand.getUniqueId());
    }

    public void updateForState(Grave grave) {
        // A GONE grave is torn down completely instead of getting a headstone.
        if (grave.getState() == GraveState.GONE) {
            teardown(grave);
            return;
        }
        grave.getLocation().getBlock().setType(headstone(grave.getState()));
    }

    public void teardown(Grave grave) {
        removeChest(grave);
        grave.getLocation().getBlock().setType(Material.AIR);
        if (grave.getSignLocation() != null) {
            grave.getSignLocation().getBlock().setType(Material.AIR);
            grave.setSignLocation(null);
        }
        removeArmorStand(grave);
    }

    public void removeChest(Grave grave) {
        Location chestLocation = grave.getChestLocation();
        if (chestLocation == null) {
            return;
        }
        if (chestLocation.getBlock().getState() instanceof Chest chest) {
            chest.getBlockInventory().clear();
        }
        chestLocation.getBlock().setType(Material.AIR);
        grave.setChestLocation(null);
    }

    private void removeArmorStand(Grave grave) {
        Entity stand = grave.getArmorStandId() == null ? null : Bukkit.getEntity(grave.getArmorStandId());
        if (stand != null) {
            stand.remove();
        }
        // The id is cleared even when no entity with that id was found.
        grave.setArmorStandId(null);
    }

    private Material headstone(GraveState state) {
        return switch (state) {
            case FRESH -> Material.POLISHED_ANDESITE;
            case ANCIENT -> Material.MOSSY_COBBLESTONE;
            // Any other state, GONE included, gets cracked stone bricks.
            default -> Material.CRACKED_STONE_BRICKS;
        };
    }
}
