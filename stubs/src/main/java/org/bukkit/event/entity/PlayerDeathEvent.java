// Bukkit API stand-in (see README).
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Extends Event directly, with no death-message, keep-inventory or new-level setters, unlike
 * Bukkit's, which extends EntityDeathEvent.
 */
public class PlayerDeathEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final List<ItemStack> drops;
    private final String deathMessage;
    private int droppedExp;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
        this.player = player;
        this.drops = drops;
        this.droppedExp = droppedExp;
        this.deathMessage = deathMessage;
    }

    public Player getEntity() {
        return player;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public int getDroppedExp() {
        return droppedExp;
    }

    public void setDroppedExp(int exp) {
        droppedExp = exp;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
