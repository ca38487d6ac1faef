// Bukkit API stand-in (see README).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Location;

public class Inventory {
    private final ItemStack[] contents;
    private final Location location;

    public Inventory(int size, Location location) {
        this.contents = new ItemStack[size];
        this.location = location;
    }

    // Fills similar stacks and empty slots up to 64; what does not fit comes back by argument index
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack rest = items[index].clone();
            // Slots are taken in order, so an empty slot before a partial stack fills first;
            // Bukkit tops up partial stacks first and caps by the item's max stack size, not
            // always 64.
            for (int slot = 0; slot < contents.length && rest.getAmount() > 0; slot++) {
                ItemStack present = contents[slot];
                if (present == null || present.isSimilar(rest)) {
                    int moved = Math.min(rest.getAmount(), 64 - (present == null ? 0 : present.getAmount()));
                    if (present == null) {
                        contents[slot] = rest.clone();
                        contents[slot].setAmount(moved);
                    } else {
                        present.setAmount(present.getAmount() + moved);
                    }
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0) {
                leftovers.put(index, rest);
            }
        }
        return leftovers;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    public Location getLocation() {
        return location == null ? null : location.clone();
    }
}
