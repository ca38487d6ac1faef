// Bukkit API stand-in (see README).
package org.bukkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        // A fixed spawn at 0, 64, 0 here, whereas a Bukkit world keeps a spawn point that can be
        // changed.
        return new Location(this, 0, 64, 0);
    }

    // Flat world: solid ground from the minimum height -64 up to y 63, air above up to 320
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z),
                key -> new Block(new Location(this, x, y, z), y >= -64 && y <= 63 ? Material.STONE : Material.AIR));
    }

    public Block getHighestBlockAt(int x, int z) {
        int y = 319;
        while (y > -64 && getBlockAt(x, y, z).getType() == Material.AIR) {
            y--;
        }
        return getBlockAt(x, y, z);
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        try {
            return clazz.getConstructor(Location.class).newInstance(location);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        return new Item(location, item);
    }
}
