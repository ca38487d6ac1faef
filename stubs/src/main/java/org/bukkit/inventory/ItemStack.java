// Bukkit API stand-in (see README).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        // Returns the stored meta object itself rather than a copy as Bukkit does, so edits take
        // effect without setItemMeta.
        return meta != null ? meta : type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta == null && other.meta == null;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
