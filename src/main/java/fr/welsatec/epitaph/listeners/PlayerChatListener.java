/*
 * Passes each chat message and its sender's UUID to the last-words manager, where ContextBuilder
 * later looks up that player's recent words for a grave. Bukkit may fire this chat event off the
 * main thread.
 */
package fr.welsatec.epitaph.listeners;

import fr.welsatec.epitaph.EpitaphPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatListener implements Listener {

    private final EpitaphPlugin plugin;

    public PlayerChatListener(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        plugin.lastWordsManager().record(event.getPlayer().getUniqueId(), event.getMessage());
    }
}
